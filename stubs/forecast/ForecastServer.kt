// Stand-in for the forecast service that Constants names, which no longer exists. It answers
// GET /forecast/<key>/<latitude>,<longitude> with JSON in that service's shape, computed from the request and
// the clock: sunrise and sunset from the latitude and the date, temperatures (°F) from the latitude and the hour,
// cloud from the place and the time, and the icon from cloud and day or night. Coordinates that don't parse get 400.
// Run alone with a port as its argument, or call start(0) for a free loopback port.
package forecast

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.tan

object ForecastServer {

    @JvmStatic
    fun main(args: Array<String>) {
        val server = start(args.firstOrNull()?.toInt() ?: 8080)
        println("Forecast stand-in at http://127.0.0.1:${server.address.port}/forecast/")
    }

    fun start(port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        // Any key in the path is accepted. Query parameters such as units or exclude are ignored,
        // so every answer uses US units and holds every block, unlike the real API, which honours
        // them.
        server.createContext("/forecast/") { exchange ->
            val place = exchange.requestURI.path.substringAfterLast('/').split(',').map { it.toDoubleOrNull() }
            val body = if (place.size == 2 && place.all { it != null }) {
                forecast(place[0]!!, place[1]!!, System.currentTimeMillis() / 1000)
            } else null
            val bytes = (body ?: "{\"code\":400,\"error\":\"The given location is invalid.\"}").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (body != null) 200 else 400, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return server
    }

    fun forecast(lat: Double, lon: Double, now: Long): String {
        val hour = now - now % 3600
        val midnight = now - now % 86400
        val hours = (0 until 48).joinToString(",") { hourly(lat, lon, hour + it * 3600L) }
        val days = (0 until 8).joinToString(",") { daily(lat, lon, midnight + it * 86400L) }
        val zone = Math.round(lon / 15).toInt()
        // The real API gives an IANA zone name plus an offset field. Here the name is Etc/GMT from
        // the longitude rounded to 15° steps, with the sign inverted by the POSIX convention: lon
        // -74 gives -4.93, rounds to -5, and yields Etc/GMT+5.
        return "{\"latitude\":$lat,\"longitude\":$lon,\"timezone\":\"Etc/GMT${if (zone > 0) "-" else "+"}${abs(zone)}\"," +
                "\"currently\":${hourly(lat, lon, now)},\"hourly\":{\"data\":[$hours]},\"daily\":{\"data\":[$days]}}"
    }

    private fun hourly(lat: Double, lon: Double, time: Long): String {
        val (sunrise, sunset) = sun(lat, lon, time - time % 86400)
        return fields(lat, lon, time, time in sunrise until sunset, "\"temperature\":${n(temperature(lat, lon, time))}")
    }

    private fun daily(lat: Double, lon: Double, midnight: Long): String {
        val (sunrise, sunset) = sun(lat, lon, midnight)
        val localMidnight = midnight - (lon / 15 * 3600).toLong()
        val high = temperature(lat, lon, localMidnight + 15 * 3600)
        val low = temperature(lat, lon, localMidnight + 5 * 3600)
        // Daily entries are stamped with UTC midnight, while the real API stamps local midnight.
        return fields(lat, lon, midnight + 12 * 3600, true,
            "\"temperatureHigh\":${n(high)},\"temperatureLow\":${n(low)},\"sunriseTime\":$sunrise,\"sunsetTime\":$sunset", midnight)
    }

    /** Sunrise and sunset (Unix seconds) of the UTC day starting at midnight, from the solar declination. */
    private fun sun(lat: Double, lon: Double, midnight: Long): Pair<Long, Long> {
        val declination = declination(midnight)
        val cosHourAngle = (-tan(lat * PI / 180) * tan(declination)).coerceIn(-1.0, 1.0)
        val halfDay = acos(cosHourAngle) * 12 / PI * 3600
        val noon = midnight + ((12 - lon / 15) * 3600).toLong()
        return Pair(noon - halfDay.toLong(), noon + halfDay.toLong())
    }

    private fun declination(time: Long): Double =
        23.44 * PI / 180 * sin(2 * PI * (284 + LocalDate.ofEpochDay(time / 86400).dayOfYear) / 365)

    /** °F: colder away from the equator, warmer in the hemisphere's summer, warmest at 15:00 local time. */
    private fun temperature(lat: Double, lon: Double, time: Long): Double {
        val localHour = ((time % 86400) / 3600.0 + lon / 15 + 24) % 24
        val season = 8 * abs(lat) / 60 * sign(lat) * sin(declination(time)) / sin(23.44 * PI / 180)
        val celsius = 30 - 0.4 * abs(lat) + season + 5 * cos(2 * PI * (localHour - 15) / 24) - 3 * cloud(lat, lon, time)
        return celsius * 9 / 5 + 32
    }

    private fun cloud(lat: Double, lon: Double, time: Long): Double = 0.5 + 0.5 * sin(lat * 1.3 + lon * 0.7 + time / 21600.0)

    private fun fields(lat: Double, lon: Double, time: Long, day: Boolean, temperatures: String, shownTime: Long = time): String {
        val cloud = cloud(lat, lon, time)
        val temperature = temperature(lat, lon, time)
        val precipType = if (temperature > 34) "rain" else "snow"
        val (icon, summary) = when {
            cloud > 0.85 -> Pair(precipType, if (precipType == "rain") "Rain" else "Snow")
            cloud > 0.65 -> Pair("cloudy", "Overcast")
            cloud > 0.35 -> Pair(if (day) "partly-cloudy-day" else "partly-cloudy-night", "Partly Cloudy")
            else -> Pair(if (day) "clear-day" else "clear-night", "Clear")
        }
        val windSpeed = 1.5 + 6 * cloud
        return "{\"time\":$shownTime,\"summary\":\"$summary\",\"icon\":\"$icon\",\"precipType\":\"$precipType\",$temperatures," +
                "\"apparentTemperature\":${n(temperature - 0.7 * windSpeed)},\"humidity\":${n(0.35 + 0.6 * cloud)}," +
                "\"pressure\":${n(1022 - 20 * cloud)},\"windSpeed\":${n(windSpeed)},\"ozone\":${n(300 - 20 * cloud)}}"
    }

    private fun n(value: Double) = String.format(Locale.US, "%.2f", value)
}
