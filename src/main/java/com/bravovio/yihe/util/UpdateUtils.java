/*
 * Opens an app download page through an ACTION_VIEW intent, using the given url when it names an
 * .html page and otherwise a default page on the configured learn host.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravovio.yihe.ServiceCofig;

public class UpdateUtils {

    public static final String GOOGLE_PLAY = "com.android.vending";

    public static void toGooglePlay(Context context, String url) {

        try {
            // The default page gets ?type=1 in develop, ?type=2 in UAT and no query otherwise.
            if (StringUtils.isBlank(url) || !url.contains(".html")) {

                url = ServiceCofig.getLearnHost() + "/yiheAndroidDownload/index.html";

                if (ServiceCofig.isDevelop()) {

                    url += "?type=1";

                } else if (ServiceCofig.isUat()) {

                    url += "?type=2";
                }
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            // Checked first, so a device with no app for the link shows a toast instead of failing
            // the activity launch.
            if (intent.resolveActivity(context.getPackageManager()) != null) {

                context.startActivity(intent);

            } else {

                LogOut.showToast(context, "You don't have an app market installed, not even a browser!");

            }
        } catch (Exception e) {
            LogOut.showToast(context, "GoogleMarket Intent not found");
        }

    }
}
