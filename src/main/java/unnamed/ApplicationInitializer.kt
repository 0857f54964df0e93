package unnamed

import com.zenvivik.alarmplus.AlarmPlusApplication

/**
 * Builds the application's lazy parts on first use: kind 0 the schedule repository over the group
 * processor and the alarm scheduler, kind 1 the alert service's dependencies. The lead time of a
 * forewarn and of its wake is AlarmPlusApplication.timeout.
 */
class ApplicationInitializer(private val app: AlarmPlusApplication, private val kind: Byte) : () -> Any? {
    override fun invoke(): Any? = when (kind.toInt()) {
        0 -> {
            val repository = app.container.alarmRepository.value
            val scheduler = AlarmScheduler(app, repository, AlarmPlusApplication.timeout)
            ScheduleRepository(AlarmGroupProcessor(app, repository, scheduler, AlarmPlusApplication.timeout))
        }
        else -> AlertDeps(app)
    }
}
