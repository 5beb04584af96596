/*
 * Answers GET requests on /app with JSON holding the current language and the app version from the
 * configuration. One shared instance is exposed for registration, and each request builds a fresh
 * reply object.
 */
package com.midero.iris.application;

import com.google.gson.Gson;
import com.midero.iris.Iris;
import com.midero.iris.application.language.Language;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class Application extends Module {
    private static final Application INSTANCE = new Application();

    public static Application getInstance() {
        return INSTANCE;
    }

    public Application() {
        super("/app");
    }

    @Override
    protected boolean handleGet(Request request) {
        GetResponse info = new GetResponse();
        info.language = Language.getInstance().getCurrentLanguage();
        info.version = Iris.getConfig().appVersion;
        ResponseSender.OK(request, new Gson().toJson(info));
        return true;
    }
}
