package com.brisafen.boatvideoble.stubs

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for a device: the Wi-Fi HTTP side of a GoPro camera (no real camera here), at the
 * camera's own address 10.5.5.9, ports 80 and 8080, reached through StandInNet. It answers from the
 * same [GoProCamera] state as its BLE side:
 * - :80 /gp/gpControl/status: {"status":{...},"settings":{...}}, keyed by id strings: the camera's
 *   statuses() (8 and 10 are 1 while recording, 2 battery bars), 30 its SSID, 54 free card space (KB),
 *   35 free recording time (s), 40 its clock as %YY%MM%DD%hh%mm%ss in hex, 57 its clock (epoch s);
 *   and its settings map;
 * - :80 /gp/gpControl/command/shutter?p=1|0 (recording on/off), /command/system/sleep,
 *   /command/set_mode?p=1000|1001|1002 (setting 128: video, photo, time lapse), /setting/ID/VALUE:
 *   change the state and answer {};
 * - :8080 /gp/gpMediaList: its clips, newest first, {"id":..,"media":[{"d":FOLDER,"fs":[{"n","cre",
 *   "mod","glrv","ls","s"}]}]}; /videos/DCIM/FOLDER/ the folder's HTML listing (absolute hrefs),
 *   /videos/DCIM/FOLDER/FILE the bytes; /gopro/camera/set_date_time?date=yyyy_MM_dd&time=HH_mm_ss
 *   sets its clock.
 * Asleep or with its AP off it answers nothing: the connection is dropped unanswered.
 */
object GoProCameraHttp {
    private const val HOST = "10.5.5.9"
    private const val CARD_KB = 32L * 1024 * 1024
    private const val VIDEO_KB_A_SECOND = 7500
    private val MODES = mapOf("1000" to 12, "1001" to 17, "1002" to 13)

    /** The camera on the camera Wi-Fi from now on (the one whose AP the phone joined). */
    @JvmStatic
    fun serve(camera: GoProCamera) {
        StandInNet.route(HOST, 80) { handle(camera, it, 80) }
        StandInNet.route(HOST, 8080) { handle(camera, it, 8080) }
    }

    private fun handle(camera: GoProCamera, x: HttpExchange, port: Int) = synchronized(camera) {
        if (camera.asleep || !camera.apOn) throw IOException("${camera.name}: no Wi-Fi") // the server drops the connection
        val path = x.requestURI.path
        val p = query(x.requestURI.rawQuery)
        val dcim = "/videos/DCIM/${camera.folder.name}/"
        when {
            port == 80 && path == "/gp/gpControl/status" -> reply(x, 200, status(camera))
            port == 80 && path == "/gp/gpControl/command/shutter" && p["p"] in setOf("0", "1") -> {
                camera.recording = p["p"] == "1"
                reply(x, 200, "{}")
            }
            port == 80 && path == "/gp/gpControl/command/system/sleep" -> {
                reply(x, 200, "{}")
                camera.sleep()
            }
            port == 80 && path == "/gp/gpControl/command/set_mode" && p["p"] in MODES -> {
                camera.settings[128] = MODES.getValue(p["p"]!!)
                reply(x, 200, "{}")
            }
            port == 80 && path.startsWith("/gp/gpControl/setting/") -> setting(camera, x, path.split("/").drop(4))
            port == 8080 && path == "/gp/gpMediaList" -> reply(x, 200, mediaList(camera))
            port == 8080 && path == "/gopro/camera/set_date_time" -> setClock(camera, x, p["date"], p["time"])
            port == 8080 && path == dcim -> reply(x, 200, listing(camera, dcim), "text/html")
            port == 8080 && path.startsWith(dcim) -> file(x, camera.folder.listFiles()?.firstOrNull { dcim + it.name == path })
            else -> reply(x, 404, "Not found: $path", "text/plain")
        }
    }

    private fun status(camera: GoProCamera): String {
        val status = JSONObject()
        camera.statuses().forEach { (id, value) -> status.put("$id", value) }
        val freeKb = CARD_KB - (camera.folder.listFiles()?.sumOf { it.length() } ?: 0) / 1024
        val clock = LocalDateTime.ofInstant(Instant.ofEpochMilli(camera.clock()), ZoneId.systemDefault())
        status.put("30", camera.ssid).put("54", freeKb).put("35", freeKb / VIDEO_KB_A_SECOND).put("57", camera.clock() / 1000)
            .put("40", listOf(clock.year % 100, clock.monthValue, clock.dayOfMonth, clock.hour, clock.minute, clock.second)
                .joinToString("") { "%%%02X".format(it) })
        val settings = JSONObject()
        camera.settings.forEach { (id, value) -> settings.put("$id", value) }
        return JSONObject().put("status", status).put("settings", settings).toString()
    }

    /** /gp/gpControl/setting/ID/VALUE for a setting the camera has. */
    private fun setting(camera: GoProCamera, x: HttpExchange, idValue: List<String>) {
        val id = idValue.getOrNull(0)?.toIntOrNull()
        val value = idValue.getOrNull(1)?.toIntOrNull()
        if (idValue.size != 2 || id !in camera.settings || value == null) return reply(x, 400, "{}")
        camera.settings[id!!] = value
        reply(x, 200, "{}")
    }

    private fun mediaList(camera: GoProCamera): String {
        val clips = camera.clips.toList()
        val fs = JSONArray(clips.map {
            JSONObject().put("n", it.mp4).put("cre", "${it.created / 1000}").put("mod", "${it.modified / 1000}")
                .put("glrv", "${File(camera.folder, it.lrv).length()}").put("ls", "-1")
                .put("s", "${File(camera.folder, it.mp4).length()}")
        })
        val id = clips.joinToString { it.mp4 }.hashCode().toUInt()
        return JSONObject().put("id", "$id")
            .put("media", JSONArray().put(JSONObject().put("d", camera.folder.name).put("fs", fs))).toString()
    }

    private fun setClock(camera: GoProCamera, x: HttpExchange, date: String?, time: String?) {
        val set = try {
            LocalDateTime.parse("$date $time", DateTimeFormatter.ofPattern("yyyy_MM_dd HH_mm_ss"))
        } catch (e: Exception) {
            return reply(x, 400, "{}")
        }
        camera.clockOffset = set.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis()
        reply(x, 200, "{}")
    }

    private fun listing(camera: GoProCamera, dcim: String): String {
        val files = camera.folder.listFiles()?.sortedBy { it.name } ?: emptyList()
        return "<html><head><title>$dcim</title></head><body><h1>$dcim</h1>\n" +
            files.joinToString("") { "<a href=\"$dcim${it.name}\">${it.name}</a> ${it.length()}<br>\n" } + "</body></html>\n"
    }

    private fun file(x: HttpExchange, file: File?) {
        if (file == null) return reply(x, 404, "Not found: ${x.requestURI.path}", "text/plain")
        val bytes = file.readBytes()
        x.responseHeaders.set("Content-Type", "video/mp4")
        x.responseHeaders.set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
            .format(Instant.ofEpochMilli(file.lastModified()).atOffset(ZoneOffset.UTC)))
        x.sendResponseHeaders(200, bytes.size.toLong())
        x.responseBody.write(bytes)
        x.close()
    }

    private fun reply(x: HttpExchange, code: Int, text: String, type: String = "application/json") {
        val bytes = text.toByteArray(StandardCharsets.UTF_8)
        x.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        x.sendResponseHeaders(code, bytes.size.toLong())
        x.responseBody.write(bytes)
        x.close()
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { it.substringBefore("=").let(::decode) to it.substringAfter("=", "").let(::decode) }

    private fun decode(s: String) = URLDecoder.decode(s, StandardCharsets.UTF_8)
}
