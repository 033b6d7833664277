package agent;

/** Stand-in for the AgentWeb library's permission hook: true stops the page's permission request. */
public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
