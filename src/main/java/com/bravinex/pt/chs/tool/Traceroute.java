package com.bravinex.pt.chs.tool;

import com.bravinex.pt.chs.CommonDefine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds this machine's route to a target host and puts the hop addresses in CommonDefine.mListIp.
 * The target is the system property "app.traceroute.host" (default "127.0.0.1"); set it with
 * System.setProperty before the call.
 */
public class Traceroute {

    private static final int MAX_HOPS = 15;
    // "From 10.0.0.1 icmp_seq=1 Time to live exceeded", "64 bytes from 127.0.0.1: ..." or
    // "64 bytes from name (1.2.3.4): ..."
    private static final Pattern FROM = Pattern.compile("(?i)from (?:\\S+ \\()?(\\d{1,3}(?:\\.\\d{1,3}){3})");

    /**
     * Clears mListIp, then runs "ping -c 1 -W 1 -t TTL host" for TTL 1..15 and adds each new
     * address that answers (a router whose TTL ran out, or the host itself), stopping once the host
     * replies. Then calls callback on this thread. When the thread is interrupted it stops without
     * calling back.
     */
    public static void main(Runnable callback) throws IOException {
        String host = System.getProperty("app.traceroute.host", "127.0.0.1");
        CommonDefine.mListIp.clear();
        boolean reached = false;
        for (int ttl = 1; ttl <= MAX_HOPS && !reached; ttl++) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                    .redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = FROM.matcher(line);
                    if (m.find()) {
                        if (!CommonDefine.mListIp.contains(m.group(1))) {
                            CommonDefine.mListIp.add(m.group(1));
                        }
                        reached |= line.contains("bytes from");
                    }
                }
            } finally {
                process.destroy();
            }
        }
        if (!Thread.currentThread().isInterrupted()) {
            callback.run();
        }
    }
}
