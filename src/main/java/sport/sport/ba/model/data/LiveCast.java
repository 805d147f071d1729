/*
 * Holds a live feed's id, name and last event id, together with its matches and its events; both
 * lists start empty, and addEvents puts a new batch ahead of the events already held.
 */
package sport.sport.ba.model.data;

import java.util.ArrayList;

public class LiveCast {

    private String id;
    private String name;
    private String last_event_id;

    /**
     * Public, so code can also reach this list directly, without going through getMatches or
     * setMatches.
     */
    public ArrayList<LiveMatch> matches = new ArrayList<>();
    private ArrayList<LiveEvent> events = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<LiveMatch> getMatches() {
        return matches;
    }

    public void setMatches(ArrayList<LiveMatch> matches) {
        this.matches = matches;
    }

    public ArrayList<LiveEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<LiveEvent> events) {
        this.events = events;
    }

    /**
     * Inserts at index 0, keeping the batch in its own order; for example, held [c, d] plus
     * incoming [a, b] gives [a, b, c, d]. The list changed is whatever setEvents last stored.
     */
    public void addEvents(ArrayList<LiveEvent> events) {
        this.events.addAll(0, events);
    }

    public String getLastEventId() {
        return last_event_id;
    }

    public void setLastEventId(String last_event_id) {
        this.last_event_id = last_event_id;
    }
}
