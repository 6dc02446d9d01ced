// Stand-in for the host platform's piece InteServiceHelper: the user's formats (dates as yyyy-MM-dd).
package kd.bos.servicehelper.inte;

public class InteServiceHelper {

    public static FormatObject getUserFormat(long userId) {
        return new FormatObject();
    }

    public static class FormatObject {
        public DateFormatObject getDateFormat() {
            return new DateFormatObject();
        }
    }

    public static class DateFormatObject {
        public String getDateFormat() {
            return "yyyy-MM-dd";
        }
    }
}
