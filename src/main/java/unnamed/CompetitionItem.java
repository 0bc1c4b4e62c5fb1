/*
 * CompetitionItem extends CardItem with competition fields in slots 21 to 34: integer default and
 * race-type values, and strings for the two teams, scores, overs, icons, location, versus, info
 * and time. These slots do not overlap CardItem's slots 2 to 7, so the inherited title, url and
 * icon fields stay usable. Each getter reads back the slot its setter writes.
 */
package unnamed;

public final class CompetitionItem
  extends CardItem
{
  public CompetitionItem()
  {
    super("CompetitionItem", 58);
  }
  
  public CompetitionItem(NodeRecord paramNodeRecord)
  {
    // CardRow.getItems builds one of these around each stored item of a type-8 or type-13 row.
    super(paramNodeRecord);
  }
  
  public final void setDefault(int paramInt)
  {
    // Stored as an integer, unlike most fields here, which are strings.
    put(21, "default", paramInt);
  }
  
  public final void setRaceType(int paramInt)
  {
    put(22, "raceType", paramInt);
  }
  
  public final void setTeam1(String paramString)
  {
    put(23, "team1", paramString);
  }
  
  public final int getDefault()
  {
    return getInt(21);
  }
  
  public final void setTeam2(String paramString)
  {
    put(24, "team2", paramString);
  }
  
  public final int getRaceType()
  {
    return getInt(22);
  }
  
  public final void setScore1(String paramString)
  {
    put(25, "score1", paramString);
  }
  
  public final String getTeam1()
  {
    return getString(23);
  }
  
  public final void setScore2(String paramString)
  {
    put(26, "score2", paramString);
  }
  
  public final String getTeam2()
  {
    return getString(24);
  }
  
  public final void setLocation(String paramString)
  {
    put(27, "location", paramString);
  }
  
  public final String getScore1()
  {
    return getString(25);
  }
  
  public final void setOvers1(String paramString)
  {
    put(28, "overs1", paramString);
  }
  
  public final String getScore2()
  {
    return getString(26);
  }
  
  public final void setOvers2(String paramString)
  {
    put(29, "overs2", paramString);
  }
  
  public final String getLocation()
  {
    return getString(27);
  }
  
  public final void setVersus(String paramString)
  {
    put(30, "versus", paramString);
  }
  
  public final String getOvers1()
  {
    return getString(28);
  }
  
  public final void setInfo(String paramString)
  {
    put(31, "info", paramString);
  }
  
  public final String getOvers2()
  {
    return getString(29);
  }
  
  public final void setIcon1(String paramString)
  {
    put(32, "icon1", paramString);
  }
  
  public final String getVersus()
  {
    return getString(30);
  }
  
  public final void setIcon2(String paramString)
  {
    put(33, "icon2", paramString);
  }
  
  public final String getInfo()
  {
    return getString(31);
  }
  
  public final void setTime(String paramString)
  {
    // The time is kept as text in slot 34 and is never parsed; it is separate from Card's long
    // time in slot 9.
    put(34, "time", paramString);
  }
  
  public final String getIcon1()
  {
    return getString(32);
  }
  
  public final String getIcon2()
  {
    return getString(33);
  }
  
  public final String getTime()
  {
    return getString(34);
  }
}
