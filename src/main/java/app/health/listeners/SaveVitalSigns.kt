package app.health.listeners

import android.content.Context
import com.lordalia.app.health.checkapp.activity.VitalSignsResultsActivity
import com.lordalia.app.health.checkapp.model.service.VitalSignsService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A new client is built on every call; the request path is "saveResults/" followed by resultId.
 * The base URL is the setting pref_vitalSignsResultsURL, by default the address written here.
 */
suspend fun saveVitalSigns(activity: VitalSignsResultsActivity, resultId: String) {
    val builder = Retrofit.Builder()
    builder.baseUrl(activity.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE)
        .getString("pref_vitalSignsResultsURL", "https://api.health.example/measurements/")!!)
    val converterFactory = GsonConverterFactory.create()
    // The converter has to be registered before build() for the service to use it.
    builder.addConverterFactory(converterFactory)
    val service = builder.build().create(VitalSignsService::class.java)
    service.saveResults("saveResults/$resultId")
}
