/*
 * Static helpers shared across the app, most of them thin wrappers around the default
 * SharedPreferences. They store the current SIM index, the SIM names, the per-SIM CF numbers, the
 * IMSI and a call number. Other helpers find ready SIM slots through reflective TelephonyManager
 * calls, place calls on a chosen slot, look up contacts and query installed packages. Each setter
 * writes under the same key its getter reads, so the key strings in each pair must stay in step.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.dytech.donyeecard.R;

import java.util.Locale;

public class AppUtils {
    /**
     * Flags for a first and a second SIM; SetupFragment shows or hides its SIM rows according to
     * these.
     */
    public static boolean hasSim1 = false;
    public static boolean hasSim2 = false;
    // Vendor-specific call intent extras that select the SIM slot to dial from
    private static final String simSlotExtras[] = {"extra_asus_dial_use_dualsim", "com.android.phone.extra.slot", "slot", "simslot", "sim_slot", "subscription", "Subscription", "phone", "com.android.phone.DialingMode", "simSlot", "slot_id", "simId", "simnum", "phone_type", "slotId", "slotIdx"};
    public static int currentSimIndex = 0;
    /**
     * Dial timeout in milliseconds: 45000 is 45 seconds.
     */
    public static long dialTimeoutMillis = 45000;

    /**
     * Returns -1 when no index is stored; CloseAppListener also writes -1, and SetupFragment hides
     * its ksim row on that value.
     */
    public static int getCurrentSim(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("currentSim", -1);
    }

    // Calls a per-slot SIM state method of TelephonyManager by reflection; throws if the method is unavailable
    private static boolean checkSimState(Context context, String method, int simSlot) throws SimStateException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The method is looked up on the manager's runtime class, so per-slot methods that
            // exist only on that class are found. Any failure, including a missing method or a
            // non-numeric result, becomes a SimStateException.
            Object simstate = Class.forName(tm.getClass().getName()).getMethod(method, int.class).invoke(tm, simSlot);
            // The result is parsed from its string form and compared with SIM_STATE_READY; a null
            // result counts as not ready.
            return simstate != null ? Integer.parseInt(simstate.toString()) == TelephonyManager.SIM_STATE_READY : false;
        } catch (Exception e) {
            e.printStackTrace();
            throw new SimStateException(method);
        }
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension returns a float that the cast truncates: at density 1.5, 10 dp gives 15
        // px, while 1 dp gives 1.5 and becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void dialWithSim(Context context, String cloudNumber, int simIndex) {
        // A null or empty number places no call.
        if (!TextUtils.isEmpty(cloudNumber)) {
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + cloudNumber));
            // NEW_TASK is needed when the context is not an activity, such as a service or the
            // application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.android.phone.force.slot", true);
            intent.putExtra("Cdma_Supp", true);
            // The slot index is written under each vendor key in turn, so whichever key the
            // device's dialer reads carries the chosen slot.
            for (String extra : simSlotExtras) {
                intent.putExtra(extra, simIndex);
            }
            context.startActivity(intent);
        }
    }

    public static String getCallNumber(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("callNumber", null);
    }

    public static String getCfNumber(Context context, int simIndex) {
        // The key is "sim" + index + "CFNumber", e.g. "sim0CFNumber", which keeps it apart from
        // the name key "sim0"; an unset value reads as an empty string.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("sim" + simIndex + "CFNumber", "");
    }

    public static String getImsi(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String imsi = pref.getString("imsi", null);
        // Logs at error level on every read, and prints "null" when nothing is stored.
        Log.e("CloudSim", "current imsi=" + (imsi == null ? "null" : imsi));
        return imsi;
    }

    public static String getLanguage(Context context) {
        // Any resource language other than zh yields "en". For zh, a default locale of zh_TW gives
        // "zh_TW", and anything else, such as zh_CN, gives "zh".
        if (!context.getResources().getConfiguration().locale.getLanguage().equals("zh")) {
            return "en";
        }
        String defLocale = Locale.getDefault().toString();
        if (defLocale.startsWith("zh_TW")) {
            return "zh_TW";
        }
        return "zh";
    }

    public static String getSimName(Context context, int index) {
        String defaultValue = "";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults used when no name is stored: indexes 0 and 1 use string resources, index 2 the
        // literal "SIM2", and any other index an empty string.
        if (index == 0) {
            defaultValue = context.getString(R.string.SIM1);
        } else if (index == 1) {
            defaultValue = context.getString(R.string.SIM2);
        } else if (index == 2) {
            defaultValue = "SIM2";
        }
        // Names are stored under "sim" + index, e.g. "sim2", the same key setSimName writes.
        return pref.getString("sim" + index, defaultValue);
    }

    public static String getVersionName(Context context) {
        String name;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            name = "";
        }
        return name;
    }

    public static boolean isAppReady() {
        // Delegates the readiness check to MainApplication.
        return MainApplication.isSimReady();
    }

    public static boolean isChinaMobile(Context context) {
        String imsi = getImsi(context);
        // True only when a stored IMSI starts with one of the three listed prefixes; with no IMSI
        // stored the result is false.
        return imsi != null && (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"));
    }

    public static boolean isPackageInstalled(Context context, String pName) {
        PackageManager pkgMgr = context.getPackageManager();
        try {
            // A package that cannot be found throws NameNotFoundException, which is reported as
            // false.
            pkgMgr.getPackageInfo(pName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchPackage(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package without a launcher entry gives a null intent and nothing is started.
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }

    public static String lookupContactName(Context context, String phoneNumber) {
        String name = "";
        // Null or empty input returns an empty string without running a query.
        if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
            // PhoneLookup matches the number against stored contacts; only the display name column
            // is read.
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)), new String[]{"display_name"}, null, null, null);
            if (cursor != null) {
                // With no matching row, name becomes null and the number itself is returned.
                // Otherwise the first match's display name replaces the number.
                name = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("display_name")) : null;
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // A null cursor skips this step, so the number comes back unchanged.
                if (name != null) {
                    phoneNumber = name;
                }
            }
        } else {
            phoneNumber = "";
        }
        return phoneNumber;
    }

    public static String lookupContactType(Context context, String phoneNumber) {
        String phoneType = null;
        // Null or empty input returns an empty string; a null cursor returns null.
        if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
            Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)), new String[]{"type"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Turns the type code of the first match into its localised label, with
                    // "unknow" as the fallback; when there is no match the result is also
                    // "unknow".
                    phoneType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), cursor.getInt(cursor.getColumnIndex("type")), "unknow").toString();
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (phoneType == null) {
                    phoneType = "unknow";
                }
            }
        } else {
            phoneType = "";
        }
        return phoneType;
    }

    public static int hasReadySim(Context context) {
        // This plain state is only a starting value. It survives only when slot 0 throws under
        // both reflective method names.
        boolean hasSim = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
        try {
            // The per-slot Gemini methods are tried first. If either slot throws, both slots are
            // checked again with per-slot getSimState, and when slot 1 throws there as well, the
            // slot 0 result stands alone.
            hasSim = checkSimState(context, "getSimStateGemini", 0);
            hasSim |= checkSimState(context, "getSimStateGemini", 1);
        } catch (SimStateException e) {
            try {
                hasSim = checkSimState(context, "getSimState", 0);
                hasSim |= checkSimState(context, "getSimState", 1);
            } catch (SimStateException e2) {
                e2.printStackTrace();
            }
        }
        // Returns 1 when any checked slot is ready, otherwise 0.
        return !hasSim ? 0 : 1;
    }

    public static void saveCallNumber(Context context, String number) {
        // Like the other setters here, commit() writes synchronously before returning.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("callNumber", number).commit();
    }

    public static void saveImsi(Context context, String imsi) {
        Log.e("CloudSim", "set Current IMSI=" + imsi);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("imsi", imsi).commit();
    }

    public static void setCfNumber(Context context, int simIndex, String cfNumber) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sim" + simIndex + "CFNumber", cfNumber).commit();
    }

    public static void setCurrentSim(Context context, int index) {
        // Stores the index that getCurrentSim reads back; -1 marks no selection.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("currentSim", index).commit();
    }

    public static void setSimName(Context context, int index, String name) {
        // Overwrites the name that getSimName reads, under the same "sim" + index key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sim" + index, name).commit();
    }
}
