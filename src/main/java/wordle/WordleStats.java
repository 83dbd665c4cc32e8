package wordle;

/**
 * Wordle statistics built by CrossDatabase.loadStats: games played, wins, the current and the
 * longest run of wins, and the wins by number of tries (1 to 6).
 */
public final class WordleStats {
    public final int played;
    public final int wins;
    public final int currentStreak;
    public final int maxStreak;
    public final int[] winDist;

    public WordleStats(int played, int wins, int currentStreak, int maxStreak, int[] winDist) {
        this.played = played;
        this.wins = wins;
        this.currentStreak = currentStreak;
        this.maxStreak = maxStreak;
        this.winDist = winDist;
    }
}
