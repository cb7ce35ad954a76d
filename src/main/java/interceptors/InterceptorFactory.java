package interceptors;

import app.audio.TaskRunnable;
import app.session.ActivityRedirectTracker;
import app.session.SecureSessionStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The session client's interceptors. Kind 2 adds the stored access token as a Bearer header; kind
 * 3 sees the final answer (after the authenticator's one retry) and, when a request that carried a
 * session is still refused with 401, hands the expiry to the redirect tracker on the main thread.
 */
public final class InterceptorFactory implements Interceptor {
    public final int kind;
    public final Object target;

    public InterceptorFactory(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        switch (kind) {
            case 2: {
                String access = ((SecureSessionStore) target).getAccessToken();
                if (access != null && request.header("Authorization") == null) {
                    request = request.newBuilder().header("Authorization", "Bearer " + access).build();
                }
                return chain.proceed(request);
            }
            default: {
                Response response = chain.proceed(request);
                if (response.code() == 401 && request.header("Authorization") != null) {
                    ((ActivityRedirectTracker) target).router.post(new TaskRunnable(26, target));
                }
                return response;
            }
        }
    }
}
