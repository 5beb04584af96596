/*
 * Serves GET on /dialog/alert by resolving the datasource query parameter to a file inside the
 * configured workspace. It passes that path to the injected component and replies with whatever
 * text the component reports back. A missing parameter, a path outside the workspace or any launch
 * failure produces a 400 carrying the exception text.
 */
package com.midero.iris.alert;

import com.midero.iris.Iris;
import com.midero.iris.component.Callback;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

import java.io.File;

public class Alert extends Module {

    private static final String KEY_DATA_SOURCE = "datasource";
    private final Component component;

    @Override
    protected boolean handleGet(final Request request) {
        try {
            String datasource = request.parameters.get(KEY_DATA_SOURCE).get(0);
            Parameter p = new Parameter();
            String workspace = Iris.getConfig().workspace;
            String path = workspace + File.separator + datasource;
            // Both paths are canonicalized so that .. segments are resolved before comparing, e.g.
            // a datasource of ../x climbs out of the workspace and is rejected.
            File base = new File(workspace + File.separator).getCanonicalFile();
            if (!isInside(base, new File(path).getCanonicalFile())) {
                throw new IllegalArgumentException("datasource outside workspace: " + datasource);
            }
            p.parameters = path;
            p.callback = new Callback() {
                @Override
                public void onResult(String data) {
                    ResponseSender.OK(request, data);
                }
            };
            // The OK reply is sent later from the component's callback, not by this method.
            component.launch(p);
        } catch (Exception e) {
            ResponseSender.BAD_REQUEST(request,e.toString());
        }
        return true;
    }

    public Alert(Component component)
    {
        super("/dialog/alert");
        this.component = component;
    }

    /**
     * Walks up from target through its parents and returns true if target itself or any ancestor
     * equals base.
     */
    private static boolean isInside(File base, File target) {
        for (File f = target; f != null; f = f.getParentFile()) {
            if (f.equals(base)) {
                return true;
            }
        }
        return false;
    }
}
