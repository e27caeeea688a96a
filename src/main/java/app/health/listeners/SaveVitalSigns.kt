package app.health.listeners

import com.lordalia.app.health.checkapp.activity.VitalSignsResultsActivity
import com.lordalia.app.health.checkapp.model.service.VitalSignsService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A new client is built on every call; the request path is "saveResults/" followed by resultId.
 */
suspend fun saveVitalSigns(activity: VitalSignsResultsActivity, resultId: String) {
    val builder = Retrofit.Builder()
    builder.baseUrl("https://api.health.example/measurements/")
    val converterFactory = GsonConverterFactory.create()
    // The converter has to be registered before build() for the service to use it.
    builder.addConverterFactory(converterFactory)
    val service = builder.build().create(VitalSignsService::class.java)
    service.saveResults("saveResults/$resultId")
}
