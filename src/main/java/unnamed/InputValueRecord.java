/*
 * Wraps a record node holding one string in child slot 1, under the name "value". The NodeRecord
 * constructor creates an empty node when the wrapped one is absent.
 */
package unnamed;

public final class InputValueRecord extends BaseRecord
{
  public InputValueRecord()
  {
    this("InputValue", (byte)0);
  }
  
  public InputValueRecord(String paramString)
  {
    this("InputValue", (byte)0);
    setValue(paramString);
  }
  
  /**
   * The byte argument only distinguishes this signature from the public String constructor.
   */
  private InputValueRecord(String paramString, byte paramByte)
  {
    super(paramString, 44);
  }
  
  public InputValueRecord(NodeRecord paramNodeRecord)
  {
    super(paramNodeRecord);
    if (this.node == null)
    {
      this.node = new NodeRecord(0, "InputValue", 1, 44);
    }
  }
  
  public final String getValue()
  {
    return getString(1);
  }
  
  public final void setValue(String paramString)
  {
    putChild(1, "value", paramString);
  }
}
