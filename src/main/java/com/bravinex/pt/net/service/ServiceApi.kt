/*
 * Declares the Retrofit endpoints for one backend: three GET calls that pass their arguments as
 * query parameters and one form-encoded POST. Each returns an RxJava Observable of BaseResponse
 * wrapping the typed payload.
 */
package com.bravinex.pt.net.service

import com.bravinex.pt.chs.bean.ADDDSPDeviceBean
import com.bravinex.pt.chs.bean.TopadBean
import com.bravinex.pt.chs.bean.UpgradeDeviceBean
import com.bravinex.pt.net.BaseResponse
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ServiceApi {
    @GET("api/v1/equipment/detail")
    fun GET_INFO(@Query("uuid") uuid: String): Observable<BaseResponse<TopadBean>>

    @GET("api/v1/equipment/langList")
    fun getDSPList(
        @Query("langMark") langMark: String
    ): Observable<BaseResponse<List<ADDDSPDeviceBean>>>

    @GET("api/v1/machine/collectionInfo")
    fun getUpgrade(
        @Query("type") type: String, @Query("langMark") langMark: String, @Query("name") name: String
    ): Observable<BaseResponse<UpgradeDeviceBean>>


    /**
     * Each map entry becomes one form field in the request body, and the reply payload is left
     * untyped as Any.
     */
    @POST("api/v1/equipment/connectLog")
    @FormUrlEncoded
    fun saveConnectLog(@FieldMap map: Map<String, String>): Observable<BaseResponse<Any>>
}
