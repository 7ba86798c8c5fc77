package com.zalnetor.v.model;

/**
 * One help article row of the FAQ list (not JSON).
 */
public class HelpModel {
    String subject;
    String body;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
