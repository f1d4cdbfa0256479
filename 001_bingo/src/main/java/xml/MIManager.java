package xml;

/**
 * MI ohne Datenbank: wie DFManager, aber je Klasse die n Terme mit der höchsten Mutual
 * Information zwischen Term und Klasse über die Dokumente der Oberklasse.
 */
public class MIManager extends DFManager
{
  public MIManager(int n)
  {
    super(n);
    // Only switches byMI on; DFManager.work then orders terms by berechne_df.mi.
    byMI = true;
  }
}
