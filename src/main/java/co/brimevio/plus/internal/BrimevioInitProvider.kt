/*
 * Runs SDK startup from a content provider. The preInitialize calls run synchronously inside
 * onCreate. Only initializers whose preInitialize returned normally have their postInitialize
 * Completables chained one after another. The provider itself serves no data.
 */
package co.brimevio.plus.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import co.brimevio.plus.analytics.AnalyticsInitializer
import co.brimevio.plus.fcm.FcmInitializer
import co.brimevio.plus.hms.HmsInitializer
import co.brimevio.plus.inappmessaging.InAppMessagingInitializer
import co.brimevio.plus.utils.log.Plog
import co.brimevio.plus.utils.rx.justDo
import io.reactivex.Completable

/**
 * Starts the SDK: Android creates this provider when the app starts. Every component initializer's
 * preInitialize runs, in this order, then every postInitialize. An initializer that fails is
 * logged, and the others still run.
 */
class BrimevioInitProvider : ContentProvider() {
    /**
     * List order is the order of both phases, so CoreInitializer registers the core component
     * before any other preInitialize runs.
     */
    private val initializers: List<BrimevioComponentInitializer> = listOf(
            CoreInitializer(),
            AnalyticsInitializer(),
            InAppMessagingInitializer(),
            HmsInitializer(),
            FcmInitializer()
    )

    override fun onCreate(): Boolean {
        // Without a context, no initializer runs and the provider reports that it failed to load.
        val context = context ?: return false
        // filter both runs each preInitialize and drops those that threw, so a failed initializer
        // never gets its postInitialize.
        val started = initializers.filter {
            try {
                it.preInitialize(context)
                true
            } catch (e: Exception) {
                Plog.error("Initialization", e, "Initializer" to it.javaClass.simpleName)
                false
            }
        }
        // defer waits to call postInitialize until the previous Completable finishes, and
        // onErrorComplete turns a failure into completion so concat moves on.
        Completable.concat(started.map { initializer ->
            Completable.defer { initializer.postInitialize(context) }
                    .doOnError { Plog.error("Initialization", it, "Initializer" to initializer.javaClass.simpleName) }
                    .onErrorComplete()
        }).justDo("Initialization")
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
