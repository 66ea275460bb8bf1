// Stand-in for Camera Overhaul's Event (Camera Overhaul is not served by any registry): the callbacks registered on it.
package mirsario.cameraoverhaul.core.events;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void Register(T listener) {
        listeners.add(listener);
    }

    public List<T> Listeners() {
        return listeners;
    }
}
