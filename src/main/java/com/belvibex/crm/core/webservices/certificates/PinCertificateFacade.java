/*
 * Holds one process-wide set of host-to-pin pairs and installs it on OkHttp clients as a
 * certificate pinner. loadPinCertificateStep must run first: it creates the singleton from a
 * LoadCertificate source, and only on API levels below Nougat does it merge that source's keys
 * again on every call. pinCertificateStep then copies all stored pairs into one CertificatePinner
 * on the given builder, throwing if nothing was loaded. getCertificateHostsMapFromXml turns an XML
 * pin-set into the host-to-pin map a LoadCertificate can supply. destroyInstance drops the
 * singleton so that the next load rebuilds it.
 */
package com.belvibex.crm.core.webservices.certificates;

import android.content.res.XmlResourceParser;
import android.os.Build;

import com.belvibex.crm.core.helpers.LogHelper;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

public class PinCertificateFacade {

    private static final String TAG = PinCertificateFacade.class.getSimpleName();
    /**
     * Null until the first loadPinCertificateStep and again after destroyInstance.
     */
    private static PinCertificateFacade INSTANCE;
    /**
     * Maps a host to a "sha256/..." pin; a later put for the same host replaces the earlier pin.
     */
    private HashMap<String, String> publicKeysForDomains;

    public static void destroyInstance() {
        INSTANCE = null;
    }

    public interface LoadCertificate {
         Map<String, String> getCertificateSumForDomain();
    }

    private PinCertificateFacade(LoadCertificate myLoadCertificate) {
        publicKeysForDomains = new HashMap<>();
        addPublicKeysForAllowedDomains(myLoadCertificate);
    }

    /**
     * On Nougat and later, only the source passed on the first call is ever used. Below Nougat,
     * every call merges in its source; on the first call the same keys are put twice, which leaves
     * the map unchanged.
     */
    public static synchronized void loadPinCertificateStep(LoadCertificate myLoadCertificate) {
        PinCertificateFacade pinCertificateFacade = getInstance(myLoadCertificate);
        if (pinCertificateFacade != null && pinCertificateFacade.apiOlderThanAndroidNougat()) {
            pinCertificateFacade.addPublicKeysForAllowedDomains(myLoadCertificate);
        }
    }

    /**
     * Throws IllegalArgumentException unless loadPinCertificateStep has run since the last
     * destroyInstance.
     */
    public static synchronized void pinCertificateStep(OkHttpClient.Builder httpClientBuilder) {
        PinCertificateFacade instance = getInstance();
        instance.setHostnamePublicKeyVerifierForOkHttpClient(httpClientBuilder);
    }

    private static PinCertificateFacade getInstance(LoadCertificate myLoadCertificate) {
        if (INSTANCE == null) {
            INSTANCE = new PinCertificateFacade(myLoadCertificate);
        }
        return INSTANCE;
    }

    private static PinCertificateFacade getInstance() {
        if (INSTANCE == null) {
            throw new IllegalArgumentException("can not be called before ....");
        }

        return INSTANCE;
    }

    private boolean apiOlderThanAndroidNougat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    private void addPublicKeysForAllowedDomains(LoadCertificate myLoadCertificate) {
        publicKeysForDomains.putAll(myLoadCertificate.getCertificateSumForDomain());
    }

    private void setHostnamePublicKeyVerifierForOkHttpClient(OkHttpClient.Builder httpClientBuilder) {
        // With no stored pairs the builder is left unchanged and no pinning is set.
        if (publicKeysForDomains != null && !publicKeysForDomains.isEmpty()) {
            // a single pinner holding every domain, so no pin replaces another
            CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
            for (Map.Entry<String, String> values : publicKeysForDomains.entrySet()) {
                pinnerBuilder.add(values.getKey(), values.getValue());
            }

            httpClientBuilder.certificatePinner(pinnerBuilder.build());
        }
    }

    /**
     * Collects the text of each domain tag and of each pin tag, the latter prefixed with
     * "sha256/", and stops and closes the parser at the end of pin-set. Returns null if parsing
     * throws.
     */
    public static Map<String, String> getCertificateHostsMapFromXml(XmlResourceParser parser) {
        List<String> domains = new ArrayList<>();
        List<String> pins = new ArrayList<>();

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("domain")) {
                        domains.add(parser.nextText());
                    }
                    if (parser.getName().equals("pin")) {
                        pins.add("sha256/" + parser.nextText());
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("pin-set")) {
                        parser.close();
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e.toString());
            return null;
        }

        return createCertificateKeysHostsMap(domains, pins);
    }

    private static Map<String, String> createCertificateKeysHostsMap(List<String> domains, List<String> pins) {
        Map<String, String> certificateKeysHostsMap = null;

        // Pairs the lists by position, so domains [a.com, b.com] with pins [X, Y] give a.com to
        // sha256/X and b.com to sha256/Y. Unequal counts return null, and a repeated domain keeps
        // its last pin.
        if (domains.size() == pins.size()) {
            certificateKeysHostsMap = new HashMap<>();
            for (int i = 0; i < domains.size(); ++i) {
                certificateKeysHostsMap.put(domains.get(i), pins.get(i));
            }
        }

        return certificateKeysHostsMap;
    }
}
