/*
 * Reads the device's default country and maps it to one of the lowercase region codes used as
 * asset folder names.
 */
package cn.nordalix.inspectionframework.utils;

import java.util.Locale;

public class LocaleUtils {

    /**
     * 获取CountryCode
     */
    public static String getCountryCode() {
        String regionCode = Locale.getDefault().getCountry();

        return regionCode;
    }

    /**
     * 将ISO国家码转换为系统支持的Code
     */
    public static String getSupportedRegionCode() {
        String regionCode = LocaleUtils.getCountryCode();
        String resultRegionCode;
        // Mapping: CN gives "cn", HK and TW both give "hk", JP gives "jp", US gives "us", and
        // every other country falls back to "cn".
        if (regionCode.equals("CN")) {
            resultRegionCode = regionCode.toLowerCase();

        } else if (regionCode.equals("HK") || regionCode.equals("TW")) {
            resultRegionCode = "HK".toLowerCase();

        } else if (regionCode.equals("JP")) {
            resultRegionCode = regionCode.toLowerCase();

        } else if (regionCode.equals("US")) {
            resultRegionCode = regionCode.toLowerCase();

        } else {

            resultRegionCode = "CN".toLowerCase();
        }
        return resultRegionCode;
    }

}
