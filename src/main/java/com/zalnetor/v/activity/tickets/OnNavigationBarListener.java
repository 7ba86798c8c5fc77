/*
 * Callbacks through which stepper pages hand the user's region, city, reason and issue choices,
 * and then a title and body, to a host.
 */
package com.zalnetor.v.activity.tickets;

public interface OnNavigationBarListener {
    void addRegion(String geoName, String geoId);
    void addCity(String geoName);
    void addReason(String description, String enumId);
    void addIssue(String description);
    void submit(String title, String body);
}
