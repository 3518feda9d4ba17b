package com.fendabex.adiscope.core;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

/**
 * The SDK's state: where the mediation API is, the media's credentials, the user and a token per unit.
 */
public class AdiscopeCore {
    private static final AdiscopeCore instance = new AdiscopeCore();

    @Getter
    private String apiUrl;
    @Getter
    private String mediaId;
    @Getter
    private String mediaSecret;
    @Getter
    private String userId;
    private final Map<String, String> adiscopeTokens = new HashMap<>();

    public static AdiscopeCore getInstance() {
        return instance;
    }

    /**
     * The start the game makes before its first load: the mediation API's address (a setting the game passes in), the
     * media id and secret it was given, and its user.
     */
    public static void initialize(String apiUrl, String mediaId, String mediaSecret, String userId) {
        instance.apiUrl = apiUrl.endsWith("/") ? apiUrl.substring(0, apiUrl.length() - 1) : apiUrl;
        instance.mediaId = mediaId;
        instance.mediaSecret = mediaSecret;
        instance.userId = userId;
    }

    /**
     * The token that ties a unit's requests (unit info, stats) together for this run of the app.
     */
    public synchronized String getAdiscopeToken(String unitId) {
        String token = adiscopeTokens.get(unitId);
        if (token == null) {
            token = UUID.randomUUID().toString();
            adiscopeTokens.put(unitId, token);
        }
        return token;
    }

    /**
     * What the unit-info request carries besides the unit and its token.
     */
    public Map<String, String> getUnitInfoParameter() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("userId", userId);
        return parameter;
    }
}
