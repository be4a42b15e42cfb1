/*
 * Hosts a bank or wallet payment page in a WebView and turns the addresses it visits into a result
 * for the calling screen. onCreate reads the page address and payment method from the intent
 * extras. It builds a trust store from two bundled certificates, installs PaymentWebViewClient,
 * picks the success, fail and cancel addresses for the method, and only then loads the page. The
 * client compares each page that starts loading against those addresses and calls setResult and
 * finish. On untrusted TLS certificates it proceeds only when the certificate checks out against
 * the bundled store and matches the page's host.
 */
package ru.dalnedor.otf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

import app.prefs.ThemeColors;
import app.prefs.AppParams;
import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.sushistop.R;

import base.BaseActivity;

import app.basket2.AppUtils;

public class PaymentActivity extends BaseActivity {

    String logTag = "otf_PaymentActivity";

    /**
     * Taken from the "urlPaymentPage" extra; the activity finishes before any WebView work if it
     * is missing or empty.
     */
    private String urlPaymentPage;
    private PaymentMethod paymentMethod;

    /**
     * Matched as substrings of each loading address in onPageStarted. They are filled from
     * AppParams per payment method before loadUrl runs, so the client never sees them unset.
     */
    private String urlSuccess;
    private String urlFail;
    private String urlCancel;

    /**
     * Hidden when any page finishes; nothing here shows it again.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        progressBar = findViewById(R.id.progressBar);

        getSupportActionBar().setTitle("Оплата");
        setupToolbar();

        // Missing extras, a missing key and an empty address all end the same way: finish plus
        // return, so the rest of onCreate never runs with a null address.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("urlPaymentPage")) {
                String urpPaymentPage = extras.getString("urlPaymentPage", "");
                if (!urpPaymentPage.isEmpty()) {
                    urlPaymentPage = urpPaymentPage;
                    // The int extra is an enum ordinal that defaults to 0, the first constant. An
                    // index outside the enum's range throws ArrayIndexOutOfBoundsException.
                    paymentMethod = PaymentMethod.values()[extras.getInt("paymentMethod", 0)];
                }
                else {
                    finish();
                    return;
                }
            }
            else {
                finish();
                return;
            }
        }
        else {
            finish();
            return;
        }

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // If the trust store cannot be built, the exception is only logged and no
        // PaymentWebViewClient is installed. The page still loads, but none of this class's
        // address or SSL handling applies.
        try {
            TrustManagerFactory trustManagerFactory = createTrustManagerFactory();
            PaymentWebViewClient paymentWebViewClient = new PaymentWebViewClient(trustManagerFactory);
            paymentWebViewClient.setActivity(this);
            webView.setWebViewClient(paymentWebViewClient);
        } catch (Exception e) {
            Log.d(logTag, e.getMessage());
        }

        // Only the two online methods have result addresses; any other method closes the screen
        // without loading a page.
        switch (paymentMethod) {
            case ONLINE_YANDEX: {
                urlSuccess = AppParams.getUrlSuccessPaymentYa(this);
                urlFail = AppParams.getUrlFailPaymentYa(this);
                urlCancel = AppParams.getUrlCancelPaymentYa(this);
                break;
            }
            case ONLINE_SBERBANK: {
                urlSuccess = AppParams.getUrlSuccessPaymentSb(this);
                urlFail = AppParams.getUrlFailPaymentSb(this);
                urlCancel = AppParams.getUrlCancelPaymentSb(this);
                break;
            }
            default:
                finish();
                return;
        }

        // Loaded last so the result addresses above are already set when the first onPageStarted
        // callback arrives.
        webView.loadUrl(urlPaymentPage);
    }

    private InputStream base64ToStream(String cert) {
        byte[] encodeByte = Base64.decode(cert, Base64.NO_WRAP);
        return new ByteArrayInputStream(encodeByte);
    }

    /**
     * Turns PEM text into DER bytes. For example, "-----BEGIN CERTIFICATE-----\nMIIB...\n-----END
     * CERTIFICATE-----" is reduced to "MIIB..." and then base64-decoded.
     */
    private InputStream pemToStream(String cert) {
        String certWithoutHeaders = stripPemHeaders(cert);
        return base64ToStream(certWithoutHeaders);
    }

    /**
     * The raw resource is looked up by name at run time. A name with no resource yields id 0, and
     * openRawResource then throws. An IOException mid-read is logged and whatever was read so far
     * is returned.
     */
    private String readRawPem(String certName) {
        InputStream is = getResources().openRawResource(
                getResources().getIdentifier(certName, "raw", getPackageName()));
        StringBuilder sb = new StringBuilder();
        try (Reader reader = new BufferedReader(
                new InputStreamReader(is, Charset.forName(StandardCharsets.UTF_8.name())))) {
            int c = 0;
            while ((c = reader.read()) != -1) {
                sb.append((char) c);
            }
        } catch (IOException e) {
            Log.d(logTag, "read pem error");
        }
        return sb.toString();
    }

    /**
     * Loads an empty in-memory keystore (null stream), adds exactly the "sub" and "root"
     * certificates and initialises trust managers from it. Those managers therefore trust only
     * chains anchored at these two. Any failure is rethrown as a plain Exception without its
     * cause.
     */
    private TrustManagerFactory createTrustManagerFactory() throws Exception {
        CertificateFactory cf;
        TrustManagerFactory tmf;
        try {
            cf = CertificateFactory.getInstance("X.509");

            InputStream sub = loadCertificateStream("sub");
            InputStream root = loadCertificateStream("root");
            Certificate subCa = cf.generateCertificate(sub);
            Certificate rootCa = cf.generateCertificate(root);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("sub", subCa);
            keyStore.setCertificateEntry("root", rootCa);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            return tmf;
        } catch (Exception e) {
            throw new Exception("Error during TrustManagerFactory initialization");
        }
    }

    /**
     * Removes newlines and the BEGIN/END marker lines for both certificates and public keys,
     * leaving the base64 body for base64ToStream.
     */
    private String stripPemHeaders(String cert) {
        return cert.replace("\\s+", "")
                .replace("\n", "")
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "");
    }

    private InputStream loadCertificateStream(String certName) {
        String cert = readRawPem(certName);
        return pemToStream(cert);
    }

    /**
     * Inner class: it reads the outer activity's progressBar and result addresses directly and
     * calls the outer setResult and finish.
     */
    private class PaymentWebViewClient extends WebViewClient {

        private final TrustManagerFactory trustManagerFactory;
        /**
         * Supplied through setActivity after construction. It is used for the toast and finish in
         * the fail branch, so it must be set before the page loads.
         */
        private Activity activity;

        PaymentWebViewClient(TrustManagerFactory trustManagerFactory) {
            this.trustManagerFactory = trustManagerFactory;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Log.d(logTag, "Событие начала загрузки страницы " + url);
            if ((!urlSuccess.isEmpty() && url.contains(urlSuccess)) || url.contains("https://money.yandex.ru/payments/external/success")) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (url.contains(urlFail)) {
                Toast toast = Toast.makeText(activity,
                        "При совершении платежа произошла ошибка либо банк отказал в оплате.",
                        Toast.LENGTH_LONG);
                toast.show();
                Log.d(logTag, "Банк сообщил об ошибке при оплате.");
                setResult(Activity.RESULT_CANCELED);
                Log.d(logTag, "Закрываем текущую активность.");
                activity.finish();
            } else if (url.contains(urlCancel)) {
                Log.d(logTag, "Пользователь нажал ссылку \"Отказаться от оплаты\"");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d(logTag, "onReceivedSslError");

            boolean passVerify = false;
            // Only SSL_UNTRUSTED is examined; every other error kind leaves passVerify false and
            // the request is cancelled.
            if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {

                SslCertificate sslCertificate = error.getCertificate();
                String subjectDN = sslCertificate.getIssuedTo().getDName();
                Log.d(logTag, "subjectDN: " + subjectDN);

                try {
                    // Reads the private mX509Certificate field of SslCertificate by reflection. If
                    // the field is absent or inaccessible, the outer catch logs it and passVerify
                    // stays false.
                    Class c = sslCertificate.getClass();
                    Field f = c.getDeclaredField("mX509Certificate");
                    f.setAccessible(true);
                    // The chain holds only the server's leaf certificate, so it must be verifiable
                    // from the keystore's two certificates alone, for example by being issued by
                    // the stored "sub" certificate.
                    X509Certificate[] chain = new X509Certificate[]{(X509Certificate) f.get(sslCertificate)};

                    for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                        if (trustManager instanceof X509TrustManager) {
                            X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                            try {
                                // Throws when the leaf does not chain to the store, and the loop
                                // moves on to the next manager. The first manager that accepts
                                // ends the loop, and passVerify then holds only the hostname
                                // result.
                                x509TrustManager.checkServerTrusted(chain, "generic");
                                // signed by the pinned CA is not enough: the certificate must also be for the page's host
                                passVerify = OkHostnameVerifier.INSTANCE.verify(Uri.parse(error.getUrl()).getHost(), chain[0]);
                                break;
                            } catch (Exception e) {
                                Log.e(logTag, "verify trustManager failed" + e);
                            }
                        }
                    }//end for

                    Log.d(logTag, "passVerify: " + passVerify);
                } catch (Exception e) {
                    Log.e(logTag, "verify cert fail" + e);
                }
            }

            // The request continues only when both the chain check and the hostname check passed.
            if (passVerify) {
                handler.proceed();//忽略
            } else {
                handler.cancel();//取消此次请求
            }
        }

        /**
         * Keeps every link inside this WebView, so onPageStarted sees each address the payment
         * flow moves through.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(logTag, "Осуществляется переход по ссылке: " + url);
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Paints the status bar, action bar, title, back icon and progress spinner in theme colours.
     * On API 23 and later, light primary colours get dark status-bar icons. It must run after
     * setTitle and after progressBar is assigned, since it re-colours the current title and tints
     * the spinner.
     */
    private void setupToolbar() {

        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ThemeColors.getPrimaryColor(this)));

        // The colour span covers the whole title, from 0 to its length.
        SpannableString s = new SpannableString(getSupportActionBar().getTitle());
        s.setSpan(new ForegroundColorSpan(ThemeColors.getPrimaryTextColor(this)),
                0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        Drawable drawable = getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(ThemeColors.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar.getIndeterminateDrawable().setColorFilter(
                ThemeColors.getAccentColor(this), android.graphics.PorterDuff.Mode.MULTIPLY);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back button before the superclass handles
        // the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
