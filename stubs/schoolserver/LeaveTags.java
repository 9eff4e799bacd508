package schoolserver;

/**
 * Part of the school server stand-in: the leaves, get_leave_types, add_leave, cancel_leave tag(s).
 */
class LeaveTags {

    LeaveTags(SchoolServer server) {
    }
}
