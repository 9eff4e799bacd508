package schoolserver;

/**
 * Part of the school server stand-in: the news tag(s).
 */
class NewsTags {

    NewsTags(SchoolServer server) {
    }
}
