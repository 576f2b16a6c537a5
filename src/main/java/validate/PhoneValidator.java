package validate;

import java.util.regex.Pattern;

public abstract class PhoneValidator {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Whether phone is a mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
