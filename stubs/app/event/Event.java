// Stand-in for library internals that R8 folded into the app's classes; no part of this app reaches it.
package app.event;

public class Event {
}
