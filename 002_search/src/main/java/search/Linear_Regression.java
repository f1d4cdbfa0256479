/*
 * Fits a weight vector for NF scoring units from relevance feedback using least squares.
 * computeProfile adds the normal equations into A and B, with A as the sum of x·xᵀ and B as the
 * sum of y·x over the feedback documents' unit_scores. It then scales B, fills its zero entries
 * with small random values and solves the system with another, which uses Colt LU and SVD. gauss
 * is a hand-written elimination with the same signature that computeProfile does not call. set_NF
 * must be called before computeProfile, because it resizes and clears the sums, and repeated
 * computeProfile calls keep adding to the same A and B.
 */
package search;

import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.colt.matrix.linalg.LUDecomposition;
import cern.colt.matrix.linalg.SingularValueDecomposition;

import java.util.Random;

/** Class for creating user profile
*/
public class Linear_Regression extends Error
{

    private Result_List result_list;
    private Feedback    feedback;

    private int NF=6 ;

    /**
     * NF×NF matrix of summed products of unit scores; B is its NF×1 right-hand side.
     */
    private double [][] A= new double [NF][NF];

    private double [][] B= new double [NF][1];


    public Linear_Regression(Result_List _result_list, Feedback _feedback)
    {
        // If any input is null or already in error, the error status is set and the fields stay
        // unset, so computeProfile returns null.
        if(_result_list==null||_feedback==null||_feedback.get_error_status()||_result_list.get_error_status())
          set_error_status();

        else
        {
          result_list=_result_list;
          feedback=_feedback;


          for (int i=0; i<NF; i++)
          {
             B[i][0]=0;
             for(int j=0; j<NF; j++)
               A[i][j]=0;
          }
        }
    }

    public void set_NF(int _NF)
    {


      // Values of zero or below are ignored. A positive value discards any sums gathered so far.
      if(_NF>0)
      {
        NF=_NF;
        A= new double [NF][NF];
        B= new double [NF][1];


        for (int i=0; i<NF; i++)
        {
          B[i][0]=0;
          for(int j=0; j<NF; j++)
          A[i][j]=0;
        }
      }



    }

    /* solves linear equation A*x=B */
    public double [] gauss (double [][] A, double[][]B)
    {

        double [] solution = new double[NF];



        try{

        // Works on copies, so the caller's A and B are left unchanged.
        double [][] A1 = new double [NF][NF];
        double [][] B1 = new double [NF][1];



        for (int i=0; i<NF; i++)
        {
           B1[i][0] = B[i][0];
           for(int j=0; j<NF; j++)
           A1[i][j]=A[i][j];
        }

        // orderY[row] is the elimination step that row is assigned to, with -1 meaning unassigned;
        // orderX maps steps to columns and starts as the identity.
        int[] orderY= new int[NF];
        int[]orderX=new int[NF];

        for(int i=0;i<NF;i++)
        orderY[i]=-1;

        for(int i=0;i<NF;i++)
        orderX[i]=i;


        for( int i=0; i<NF-1; i++)
        {
          int j=0;
          boolean go=true;


            // Picks the first unassigned row with exactly i zeros among columns 0..i. The counter
            // starts at -1, so the test sum==i-1 means i zeros; at step 1, for example, that is a
            // row with one zero in columns 0 and 1.
            while(j<NF && go)
            {

              int sum=-1;

              if(orderY[j]==-1)
              for(int l=0;l<NF;l++)
              {
                if(A1[j][l]==0&&orderX[l]<=i)
                sum++;
              }

              if(sum==i-1)
              go=false;

              if(go)
              j++;
           }


          if(j<NF)
          {
             orderY[j]=i;
             // Removes column i from every other unassigned row by subtracting k times the pivot
             // row, with the same change applied to B1.
             for(int l=0;l<NF;l++)
             {
                if(orderY[l]==-1&&A1[l][orderY[j]]!=0)
                {
                  double k=A1[l][orderY[j]]/A1[j][orderY[j]];

                  for(int r=0;r<NF;r++)
                  {
                     A1[l][r]-=A1[j][r]*k;
                  }
                  B1[l][0] -=B1[j][0]*k;
                }
              }
           }
        }

        // After NF-1 steps one row can remain unassigned; it takes the last step only if its entry
        // in the last column is nonzero.
        int k=0;

        while(k<NF&&orderY[k]!=-1)
        k++;

        if(k<NF&&A1[k][NF-1]!=0)
        orderY[k]=NF-1;



        // Back substitution from the last step to the first. A step with no row or with a zero
        // pivot gets 0, so a singular system yields zeros in those positions instead of failing.
        for(int i=NF-1; i>=0; i--)
        {
          int j=0;
          while(j<NF&&orderY[j]!=i)
          j++;

          if(j<NF&& A1[j][orderX[i]]!=0 )
          {
              double sum=B1[j][0];
              for (int l=i+1; l<NF; l++)
              {
                sum-=A1[j][orderX[l]]*solution[l];
              }

              solution[i]=sum/A1[j][orderX[i]];
            }
            else
            solution[i]=0;
          }
         }
         catch(Exception e)
         {
            // On an exception the partly filled solution is still returned, with the message
            // recorded.
            set_error_message(e.toString());

         }

        return solution;
    }

    public double [] another(double [][] A, double [][] B)
    {
        try{
            double [] solution = new double[NF];

            double [][] A1 = new double [NF][NF];
            double [][] B1 = new double [NF][1];

            for (int i=0; i<NF; i++)
            {
                B1[i][0] = B[i][0];
                for(int j=0; j<NF; j++)
                {
                    A1[i][j]=A[i][j];
                }
            }

            Algebra Solver = new Algebra();

            DenseDoubleMatrix2D MA =
              new DenseDoubleMatrix2D(A1);

            DenseDoubleMatrix2D MB =
              new DenseDoubleMatrix2D(B1);

            // LU is used only to test singularity and to get a row pivot; the SVD supplies the
            // numeric rank.
            LUDecomposition L = new LUDecomposition(MA);

            SingularValueDecomposition S =
              new SingularValueDecomposition(MA);

            int [] pivot = L.getPivot();

            int r= S.rank();



            // For a singular matrix, rows and columns are permuted by the LU pivot and only the
            // leading r×r block is solved. A rank of 0 returns null.
            if(!L.isNonsingular())
            {
                if(r==0)
                return null;
                else
                {
                  MA = (DenseDoubleMatrix2D) Solver.permuteRows(MA, pivot, null);
                  MA = (DenseDoubleMatrix2D) Solver.permuteColumns(MA, pivot, null);

                  MA = (DenseDoubleMatrix2D) Solver.
                    subMatrix(MA, 0, r-1, 0,r-1);

                  MB = (DenseDoubleMatrix2D) Solver.permuteRows(MB, pivot, null);

                  MB = (DenseDoubleMatrix2D) Solver.
                    subMatrix(MB, 0, r-1, 0,0);

                }
            }

            DenseDoubleMatrix2D MC=
              (DenseDoubleMatrix2D) Solver.solve(MA,MB);

              // Prints the solved column through the error-message channel as a log line.
              set_error_message(">>>>>>>>>>>>>>>>>>>>>>>>>C: \n"
                                         +MC.toString());


            double [] d = MC.viewColumn(0).toArray();
            // In the singular case only r values come back and are placed at pivot[0..r-1],
            // leaving the rest 0. For example, with NF=6 and rank 4, solution[pivot[0]] through
            // solution[pivot[3]] are filled.
            if(!L.isNonsingular())
            {
              for (int i=0; i<d.length; i++)
              {
                solution[pivot[i]]=d[i];
              }
            }
            else
            {
              solution = d;
            }
            return solution;
        }
        catch(Exception e)
        {
            set_error_message("Linera_Reg_problems:\n"+e.toString());
            // Any failure, including a Colt exception from solve, returns null.
            return null;
        }
    }



    public double[] computeProfile()
    {

        if(get_error_status()) return null;

        for(int i=0; i<feedback.getLength(); i++)
        {

          // Looks up the result document named by the i-th feedback entry; y is the user's score
          // for it.
          Result_Document R_D =
          result_list.get_doc(feedback.getDOCID(i));


          double y=feedback.getDocScore(i);
          for( int j=0; j<NF; j++)
          {
            double x=R_D.unit_scores[j];
            // Accumulates Bj += y·xj and Ajk += xj·xk.
            B[j][0]+=y*x;

            for(int k=0; k<NF; k++)
            {

              double b=R_D.unit_scores[k];
              b*=x;
              A[j][k]+=b;
            }
          }
        }



        Random RD= new Random();

        for(int i=0; i<NF; i++)
        {
          // Scales B by NF. nextInt(20) yields 0..19, so d runs from 0.10 down to -0.09, and d
          // replaces any entry that is exactly 0.
          B[i][0]=B[i][0]*NF;
          double d=((double)(10-RD.nextInt(20)))/100;

          if(B[i][0]==0)
          B[i][0]=d;
        }



        double solution[]=null;

        solution=another(A, B);


        // Logs each weight as "w<index> <value>".
        if(solution!=null)
        for(int l=0; l<NF; l++)
        set_error_message("w"+l+" "+solution[l]);


        return solution;
    }


}
