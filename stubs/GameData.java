/**
 * Stand-in for the billing configuration object of the handset SDK. GameCanvas only holds a
 * reference to it in a field that nothing reads, so it has no members.
 */
public class GameData {
}
