package stored.mi;

import stored.berechne_df;

/**
 * MI der Klassen in der Datenbank: wie berechne_df, aber je Klasse die n Terme mit der höchsten
 * Mutual Information zwischen Term und Klasse über die Trainingsdokumente der Oberklasse, mit MI
 * und DF.
 */
public class MiManager extends berechne_df
{
  public MiManager(int n)
  {
    super(n);
    // Only switches byMI on; selection, deletion and storage stay those of berechne_df.
    byMI = true;
  }
}
