/*
 * Holds the app's current language as a singleton module at "/app/language". The starting value is
 * read from storage and falls back to the configured system language when storage holds null or
 * empty. A PUT saves the language, updates the cached value and notifies observers with the new
 * string. A system locale change is applied only while no language is stored, so a stored choice
 * always wins over the device locale.
 */
package com.midero.iris.application.language;

import com.torremex.util.Observable;
import com.google.gson.Gson;
import com.midero.iris.Iris;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;
import com.midero.iris.storage.Storage;

import java.util.Collections;
import java.util.Locale;

public class Language extends Module {

    private static final String KEY_LANGUAGE = "language";

    private static final Language INSTANCE = new Language();

    /**
     * Observers receive the new language string on every change.
     */
    private final Observable<String> observable = new Observable<>();
    private final Storage storage = Storage.getInstance();
    private String currentLanguage;

    private Language() {
        super("/app/language");
        currentLanguage = initialLanguage();
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    private String initialLanguage() {
        final String language = loadStorageLanguage();
        if (language == null || language.isEmpty()) {
            return Iris.getConfig().systemLanguage;
        } else {
            return language;
        }
    }

    @Override
    protected boolean handlePut(Request request) {
        final Gson gson = new Gson();
        final PutRequest putRequest = gson.fromJson(request.body, PutRequest.class);
        // Gson yields null for a null or empty body, which is answered with 400.
        if (putRequest == null) {
            ResponseSender.BAD_REQUEST(request);
            return true;
        }

        // Stored exactly as given, with no check. Once this value is non-empty,
        // systemLanguageChange stops applying locale changes.
        storage.save(Collections.singletonMap(KEY_LANGUAGE, putRequest.language));
        currentLanguage = putRequest.language;
        notifyLanguageChange();

        ResponseSender.NO_CONTENT(request);
        return true;
    }

    /**
     * Uses only the locale's language code, for example "en" for Locale.US. Has no effect while
     * storage holds a non-empty language.
     */
    public void systemLanguageChange(Locale locale) {
        final String language = loadStorageLanguage();
        if (language == null || language.isEmpty()) {
            currentLanguage = locale.getLanguage();
            notifyLanguageChange();
        }
    }

    private String loadStorageLanguage() {
        return storage.load(KEY_LANGUAGE).get(KEY_LANGUAGE);
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    private void notifyLanguageChange() {
        observable.setChanged();
        observable.notifyObservers(currentLanguage);
    }

    public void addObserver(Observable.Observer<String> observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observable.Observer<String> observer) {
        observable.removeObserver(observer);
    }

}
