package com.dorbeza.chengwei.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.BackendStub;

/**
 * The start command (see README): the stub back ends, then the app as Android would start it, for
 * app.seconds seconds. Settings: stub.port, stub.nativeVersion, stub.webVersion, stub.webFolder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        BackendStub stub = new BackendStub(System.getProperty("stub.nativeVersion", "1.0.6"),
                Integer.getInteger("stub.webVersion", 1),
                new File(System.getProperty("stub.webFolder", "src/main/web")));
        stub.start(Integer.getInteger("stub.port", 8180));
        try {
            AndroidHost host = new AndroidHost();
            host.start();
            host.pumpUntil("the native API", 30000, () -> host.nativePort() > 0);
            System.out.println("Native API: http://localhost:" + host.nativePort() + "/native");
            System.out.flush();
            host.runFor(Long.getLong("app.seconds", 60) * 1000);
            host.stop();
        } finally {
            stub.stop();
        }
    }
}
