package app.answer;

/** A duration in seconds as the reward texts write it: "1小时2分3秒", "2分3秒", "3秒". */
public class DurationFormatter {
    public static String format(long seconds) {
        long s = Math.max(0, seconds);
        long h = s / 3600;
        long m = s % 3600 / 60;
        StringBuilder text = new StringBuilder();
        if (h > 0) {
            text.append(h).append("小时");
        }
        if (h > 0 || m > 0) {
            text.append(m).append("分");
        }
        return text.append(s % 60).append("秒").toString();
    }
}
