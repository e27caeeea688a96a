/*
 * Declares one POST whose path is given per call through @Url; the suspending call returns the raw
 * response body.
 */
package com.lordalia.app.health.checkapp.model.service

import okhttp3.ResponseBody
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The health back end's store of face-scan results; the path ("saveResults/<id>") is relative to
 * the client's base URL.
 */
interface VitalSignsService {
    @POST
    suspend fun saveResults(@Url path: String): ResponseBody
}
