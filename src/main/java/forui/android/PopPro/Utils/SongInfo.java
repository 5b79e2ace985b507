/*
 * Holds one song's ids, singer, category, name, chart, bookmark and score values as public mutable
 * fields, with no logic.
 */
package forui.android.PopPro.Utils;

public class SongInfo{
    public int id;
    public int songid;
    public String singer;
    public int singerid;
    public String category;
    public int y;
    public String songName;
    public int chart;
    public int bookmark;
    public long bookmarkTime;
    public int score;
    public int m;


}
