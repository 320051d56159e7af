package qsbk.app.ye.videotools.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class SystemUtils {

    /**
     * Number of CPUs: the cpuN folders under /sys, else what the runtime reports.
     */
    public static int getProcessors() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        int count = 0;
        if (cpus != null) {
            for (File f : cpus) {
                // Only entries like cpu0 and cpu12 count, so cpufreq and cpuidle are skipped.
                if (f.getName().matches("cpu[0-9]+")) count++;
            }
        }
        // listFiles is null when the folder is missing or unreadable.
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /**
     * Maximum CPU frequency in kHz, 0 when unknown.
     */
    public static int getFrequency() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            // An empty file makes readLine return null; that throws and gives 0.
            return Integer.parseInt(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
