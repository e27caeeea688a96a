package app.signing;

import android.content.SharedPreferences;

import com.huawei.location.lite.common.http.sign.tss.CertifiedCredential;

import hj.d0_2;
import hj.t_2;
import hj.z_2;

import java.io.IOException;
import java.util.Objects;

public class RetryAuthInterceptor extends BaseSignInterceptor {



    public int retryCount = 0;

    @Override
    public d0_2 b(t_2.a_2 chain) throws IOException {
        // Reset at the start of each intercepted call so attempts from an earlier call do not
        // count.
        retryCount=0;
        z_2 request = ((lj.f_2) chain).e;
        d0_2 response = retryOnUnauthorized(chain, request);
        return response;
    }
    @Override
    public z_2 buildSignedRequest(z_2 request
          , qa.a_2 signRequestParams) throws IOException {
        String authHeader = ra.b_2.b().e(signRequestParams);
        z_2.a_2 builder = new z_2.a_2(request);
        builder.b("authorization", authHeader);
        return builder.a();
    }

    // 递归调用重试
    public final d0_2 retryOnUnauthorized(t_2.a_2 chain, z_2 request) throws IOException {
        lj.f_2 realChain = (lj.f_2)chain;
        d0_2 response = realChain.b(request,realChain.b,realChain.c);
        // A 401 is retried at most three times, four sends in all: the first two resend the
        // request unchanged, the third clears credentials and re-signs, and a fourth 401 is
        // returned.
        if (response.c == 401) {
            retryCount++;
            if (retryCount <= 3) {
                if(retryCount==3) {
                    // 清理凭证后重新签名
                    ra.b_2 as = ra.b_2.b();
                    Objects.requireNonNull(as);
                    synchronized (ra.b_2.d) {
                        CertifiedCredential certifiedCredential = as.a;
                        if (certifiedCredential != null) {
                            certifiedCredential.clearValues();
                        }
                        xa.g_2 c = new xa.g_2("location_credential");
                        SharedPreferences sharedPreferences = c.a_5;
                        if (sharedPreferences != null) {
                            try {
                                // A failed removal is only logged; the retry still goes ahead.
                                sharedPreferences.edit().remove("location_credential").commit();
                            } catch (Exception e) {

                                androidx.navigation.fragment.c_2.d("LocationPreferences", "remove fail");
                            }
                        }

                    }
                    return retryOnUnauthorized(realChain, signRequest(request));
                }else{
                    return retryOnUnauthorized(realChain, request);
                }
            }
        }

        return response;
    }

}
