/*
 * Keeps user settings and cached device data in shared preferences through SharedPreferencesUtil,
 * with Gson turning device lists and the version map into JSON strings. Boolean flags are written
 * and read directly under fixed keys. The list and map getters always reparse the stored JSON
 * rather than trusting the in-memory fields, so those fields only hold the last value set or read.
 * Every call dereferences SharedPreferencesUtil.getsInstance() with !!, so that helper must be
 * initialized before any method here runs, or the call throws.
 */
package com.bravitra.music.user

import com.bravinex.pt.chs.bean.TopadBean
import com.bravinex.pt.utils.SharedPreferencesUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

object UserHelper {
    private const val USER_AUTH = "alpine_user_auth"
    private const val USER_INFO = "alpine_user_info"
    private const val USER_DEVICES = "alpine_user_devices"
    private const val EXPIRES_CREATE = "expires_create"
    private const val USER_AUTHORIZATION = "Authorization"
    val LIST_AUDIOINFO = "list_AudioInfo"
    val CUR_AUDIOINFO = "cur_AudioInfo"
    private const val AD_LAUNCH = "AdLaunch"
    val DSPDevice = "DSPDevice"
    private const val WARNING = "Waring"
    private const val MOBILE_PLAY = "mobile_play"
    private const val ALWAYS_MOBILE_PLAY = "always_mobile_play"
    private const val MOBILE_PLAY_FIRST = "mobile_play_first"
    private const val SCREEN_WAKEY = "screen_wakey"
    private const val DSP_TYPE = "alpine_dsp_type_devices"
    private const val DSP_DEVICES = "alpine_dsp_devices"
    private const val Old_Version = "Old_Version"

    fun setPlayByMobile(isByMobile: Boolean) {
        SharedPreferencesUtil.getsInstance()!!.put(MOBILE_PLAY, isByMobile)
    }

    fun getPlayByMobile(): Boolean {
        return SharedPreferencesUtil.getsInstance()!!.getBoolean(
            MOBILE_PLAY, false
        )
    }

    fun setPlayByMobileFirst() {
        SharedPreferencesUtil.getsInstance()!!.put(MOBILE_PLAY_FIRST, true)
    }

    fun getAlwaysByMobile(): Boolean {
        return SharedPreferencesUtil.getsInstance()!!.getBoolean(
            ALWAYS_MOBILE_PLAY, false
        )
    }

    fun setAlwaysByMobile(isalways: Boolean) {
        SharedPreferencesUtil.getsInstance()!!.put(ALWAYS_MOBILE_PLAY, isalways)
    }

    fun getPlayByMobileFirst(): Boolean {
        return SharedPreferencesUtil.getsInstance()!!.getBoolean(
            MOBILE_PLAY_FIRST, false
        )
    }

    fun setScreenWakey(isScreenWakey: Boolean) {
        SharedPreferencesUtil.getsInstance()!!.put(
            SCREEN_WAKEY, isScreenWakey
        )
    }

    /**
     * Unlike the other flags, which default to false, screen wake defaults to true when it has
     * never been set.
     */
    fun getScreenWakey(): Boolean {
        return SharedPreferencesUtil.getsInstance()!!.getBoolean(
            SCREEN_WAKEY, true
        )
    }

    /**
     * Clears session and playback-list keys only; the mobile-play flags, screen wake, both DSP
     * lists and the stored version map survive logout.
     */
    fun loginOut() {
        SharedPreferencesUtil.getsInstance()!!.remove(USER_AUTH)
        SharedPreferencesUtil.getsInstance()!!.remove(USER_INFO)
        SharedPreferencesUtil.getsInstance()!!.remove(EXPIRES_CREATE)
        SharedPreferencesUtil.getsInstance()!!.remove(USER_AUTHORIZATION)
        SharedPreferencesUtil.getsInstance()!!.remove(LIST_AUDIOINFO)
        SharedPreferencesUtil.getsInstance()!!.remove(CUR_AUDIOINFO)
        SharedPreferencesUtil.getsInstance()!!.remove(AD_LAUNCH)
        SharedPreferencesUtil.getsInstance()!!.remove(USER_DEVICES)
    }

    /**
     * Both DSP list setters and getters share this field, so it holds whichever list was last
     * touched, not a per-key copy.
     */
    private var topadBean: List<TopadBean>? = null
    private var hashMap: HashMap<String, String>? = null
    val gson = Gson()

    /**
     * Caches the list in memory and persists it as JSON under DSP_DEVICES, which getDSPDevices
     * reads back.
     */
    fun setDSPDevices(deviceTypeList: List<TopadBean>) {
        topadBean = deviceTypeList
        val json: String = gson.toJson(deviceTypeList)
        SharedPreferencesUtil.getsInstance()!!.put(DSP_DEVICES, json)
    }

    @JvmStatic
    fun getDSPDevices(): List<TopadBean>? {
        topadBean = ArrayList<TopadBean>()
        // With no stored value the empty string reaches Gson, which returns null, so callers get
        // null rather than an empty list; malformed JSON throws instead and falls back to an empty
        // list.
        topadBean = try {
            val json: String = SharedPreferencesUtil.getsInstance()!!.getString(DSP_DEVICES, "")
            gson.fromJson<List<TopadBean>>(
                json,
                object : TypeToken<List<TopadBean?>?>() {}.type
            )
        } catch (e: Exception) {
            println("BUG 进度--->$e")
            ArrayList<TopadBean>()
        }
        return topadBean
    }

    fun setDSPTypeDevices(deviceTypeList: List<TopadBean>) {
        topadBean = deviceTypeList
        val json: String = gson.toJson(deviceTypeList)
        SharedPreferencesUtil.getsInstance()!!.put(DSP_TYPE, json)
    }

    /**
     * Same read path as getDSPDevices but under DSP_TYPE, with the same results: null when nothing
     * is stored and an empty list on a parse error.
     */
    fun getDSPTypeDevices(): List<TopadBean?>? {
        topadBean = ArrayList<TopadBean>()
        topadBean = try {
            val json: String = SharedPreferencesUtil.getsInstance()!!.getString(DSP_TYPE, "")
            gson.fromJson<List<TopadBean>>(
                json,
                object : TypeToken<List<TopadBean?>?>() {}.type
            )
        } catch (e: Exception) {
            println("BUG ---sidddze")
            ArrayList<TopadBean>()
        }
        return topadBean
    }

    @JvmStatic
    fun setOldVersion(hashMapversion: HashMap<String, String>) {
        val json: String = gson.toJson(hashMapversion)
        SharedPreferencesUtil.getsInstance()!!.put(Old_Version, json)
    }

    @JvmStatic
    fun getOldVersion(): java.util.HashMap<String, String>? {
        hashMap = HashMap<String, String>()
        // Parsed as a java.util.HashMap of strings; an empty stored value yields null, and
        // unparseable JSON yields an empty map.
        hashMap = try {
            val json: String = SharedPreferencesUtil.getsInstance()!!.getString(Old_Version, "")
            gson.fromJson<java.util.HashMap<String, String>>(
                json,
                object : TypeToken<java.util.HashMap<String?, String?>?>() {}.type
            )
        } catch (e: Exception) {
            println("BUG ---sidddze")
            HashMap<String, String>()
        }
        return hashMap
    }
}
