/*
 * Stand-in for AgentWeb (com.just.agentweb): not served by Maven Central here. The built AgentWeb,
 * before its first page is loaded.
 */
package com.just.agentweb;

public class PreAgentWeb {

    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        agentWeb.getWebCreator().getWebView().loadUrl(url);
        return agentWeb;
    }
}
