// The host's part that a phone does and Robolectric does not (server address, service binding).
package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.oppwa.mobile.connect.service.ConnectService;

import org.robolectric.Robolectric;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: what Android does for the app on a phone and Robolectric does not. It starts
 * the server replacement and points the app at it (the system property app.server.url, read by
 * App.globalUrl()), and binds the payment stand-in's ConnectService when the app asks for it.
 * The system property http.agent, which a phone sets, comes from surefire's argLine (pom.xml).
 * Used by the start (Start) and by the tests.
 */
public final class Host {

    private Host() {
    }

    public static StubServer startServer(int port) throws Exception {
        StubServer server = StubServer.start(port);
        System.setProperty("app.server.url", server.url());
        return server;
    }

    public static void bindServices(Application app) {
        ConnectService service = Robolectric.setupService(ConnectService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ConnectService.class),
                service.onBind(new Intent(app, ConnectService.class)));
    }
}
