/*
 * Stand-in for the PersianDate library's formatter (saman.zamani.persiandate), which no package
 * registry serves. Pattern letters as the app uses them: Y year, m month, d day (two digits),
 * H hour, i minute, s second (two digits); other characters are copied.
 */
package saman.zamani.persiandate;

public class PersianDateFormat {
    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            switch (c) {
                case 'Y': out.append(date.year); break;
                case 'm': out.append(String.format("%02d", date.month)); break;
                case 'd': out.append(String.format("%02d", date.day)); break;
                case 'H': out.append(String.format("%02d", date.hour)); break;
                case 'i': out.append(String.format("%02d", date.minute)); break;
                case 's': out.append(String.format("%02d", date.second)); break;
                // Letters other than Y, m, d, H, i and s are copied unchanged, whereas the library
                // formats more of them.
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
