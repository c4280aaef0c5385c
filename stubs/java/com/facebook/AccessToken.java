// Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt here).
package com.facebook;

public class AccessToken {
    private final String token, applicationId, userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() { return token; }
    public String getApplicationId() { return applicationId; }
    public String getUserId() { return userId; }
}
