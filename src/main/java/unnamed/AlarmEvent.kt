/*
 * The day rules of an alarm group as stored in groups.features (kotlinx.serialization JSON, one
 * object per rule, told apart by "type"). Dates are ISO strings ("2024-03-01"), weekdays are
 * DayOfWeek names, week indices are 0-based (0 = first week of the month, or with fromEnd the
 * last seven days of the month).
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.DayOfWeek
import java.time.LocalDate

@Serializable
sealed interface AlarmEvent {
    /** Rings on this date and after. */
    @Serializable
    @SerialName("start_date")
    data class StartDate(@Serializable(with = IsoDateSerializer::class) val date: LocalDate) : AlarmEvent

    /** Rings on this date and before. */
    @Serializable
    @SerialName("end_date")
    data class EndDate(@Serializable(with = IsoDateSerializer::class) val date: LocalDate) : AlarmEvent

    /** Rings on these weekdays. */
    @Serializable
    @SerialName("weekdays")
    data class Weekdays(val days: Set<DayOfWeek>) : AlarmEvent

    /** Rings in these weeks of the month, counted from its start or from its end. */
    @Serializable
    @SerialName("weeks_of_month")
    data class WeeksOfMonth(val fromStart: Set<Int> = emptySet(), val fromEnd: Set<Int> = emptySet()) : AlarmEvent
}

/** LocalDate as its ISO-8601 string. */
object IsoDateSerializer : KSerializer<LocalDate> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("unnamed.IsoDate", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: LocalDate) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): LocalDate = LocalDate.parse(decoder.decodeString())
}
