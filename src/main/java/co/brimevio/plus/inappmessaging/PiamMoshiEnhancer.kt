/*
 * Applied to a Moshi.Builder, it registers one exact-type factory per in-app model, a null-safe
 * date adapter and a polymorphic Action factory. Each exact-type factory builds its adapter only
 * when Moshi asks for that type, and it passes in the asking Moshi so nested fields resolve
 * through the same registry. A request that carries any qualifier annotation gets null and falls
 * through to the other factories.
 */
package co.brimevio.plus.inappmessaging

import co.brimevio.plus.inappmessaging.action.IntentAction
import co.brimevio.plus.inappmessaging.action.IntentActionJsonAdapter
import co.brimevio.plus.inappmessaging.action.UrlAction
import co.brimevio.plus.inappmessaging.actioncore.Action
import co.brimevio.plus.inappmessaging.messages.downstream.DisplayConditionJsonAdapter
import co.brimevio.plus.inappmessaging.messages.downstream.PiamButtonJsonAdapter
import co.brimevio.plus.inappmessaging.messages.downstream.TextJsonAdapter
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessage
import co.brimevio.plus.inappmessaging.messages.upstream.ImpressionMessageJsonAdapter
import co.brimevio.plus.inappmessaging.messages.upstream.InAppActionMessage
import co.brimevio.plus.inappmessaging.messages.upstream.InAppActionMessageJsonAdapter
import co.brimevio.plus.inappmessaging.messages.downstream.DisplayCondition
import co.brimevio.plus.inappmessaging.messages.downstream.PiamButton
import co.brimevio.plus.inappmessaging.messages.downstream.Text
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import java.lang.reflect.Type
import java.util.Date

/**
 * Adds the in-app messages' adapters to the SDK's Moshi. An action is written with its kind under
 * "type": "intent" or "url". Dates are RFC 3339.
 */
object PiamMoshiEnhancer : (Moshi.Builder) -> Unit {
    /**
     * For example, {"type": "url", "url": "x"} read as Action picks UrlAction by its label and
     * reads it with the adapter Moshi has for UrlAction; a label other than intent or url makes
     * the read fail.
     */
    override fun invoke(builder: Moshi.Builder) {
        // nullSafe lets a JSON null read as a null Date and a null Date write as null instead of
        // throwing.
        builder.add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
                .add(adapter(IntentAction::class.java) { IntentActionJsonAdapter(it) })
                .add(adapter(Text::class.java) { TextJsonAdapter(it) })
                .add(adapter(PiamButton::class.java) { PiamButtonJsonAdapter(it) })
                .add(adapter(DisplayCondition::class.java) { DisplayConditionJsonAdapter(it) })
                .add(adapter(ImpressionMessage::class.java) { ImpressionMessageJsonAdapter(it) })
                .add(adapter(InAppActionMessage::class.java) { InAppActionMessageJsonAdapter(it) })
                .add(PolymorphicJsonAdapterFactory.of(Action::class.java, "type")
                        .withSubtype(IntentAction::class.java, "intent")
                        .withSubtype(UrlAction::class.java, "url"))
    }

    /** A factory that builds the adapter for exactly this type, from the Moshi that asks. */
    private fun adapter(type: Type, build: (Moshi) -> JsonAdapter<*>) =
            JsonAdapter.Factory { requested, annotations, moshi ->
                if (requested == type && annotations.isEmpty()) build(moshi) else null
            }
}
