package schoolserver;

/**
 * Part of the school server stand-in: the students_list tag(s).
 */
class StudentTags {

    StudentTags(SchoolServer server) {
    }
}
