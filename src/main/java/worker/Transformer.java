/*
 * Rewrites every clause of a KnowledgeBase in place, turning axiom token lists into rule token
 * lists of the form head :- body . with head atoms joined by ; and body atoms joined by ,.
 * transform walks the ABox, TBox and RBox in that order and replaces each entry with the result of
 * the matching method. All three methods call ar to turn a role expression plus two names into one
 * atom. They rely on KnowledgeBase.findRightParenthesis to find where a bracketed group ends. The
 * TBox path also draws fresh variable names from base.variablecount and advances it on every name,
 * so names stay distinct across the clauses of one base. transformABox and transformRBox print a
 * message and keep a clause whose shape they do not recognise.
 */
package worker;

import dataRepresentation.Clause;
import dataRepresentation.KnowledgeBase;

import java.util.Vector;

/**
 * Keeps no fields of its own; everything it reads or changes lives in the KnowledgeBase and Clause
 * objects passed in.
 */
public class Transformer {
    
    /**
     * Each box is rewritten by index, so the lists keep their size and order. The TBox pass may
     * advance base.variablecount, so the fresh variable numbers depend on the order of the TBox
     * clauses.
     */
    public void transform(KnowledgeBase input)
    {
        for (int i = 0; i < input.ABox.size(); i++)
        {
            input.ABox.set(i , transformABox(input.ABox.get(i),input));
        }
        
        for (int i = 0; i < input.TBox.size(); i++)
        {
            input.TBox.set(i , transformTBox(input.TBox.get(i),input));
        }
        
        for (int i = 0; i < input.RBox.size(); i++)
        {
            input.RBox.set(i , transformRBox(input.RBox.get(i),input));
        }
    }
    
    /**
     * Turns one assertion into a rule, fact or constraint. The branches are tried in order and the
     * first match returns. Except for the fallback, every result ends with a "." token.
     */
    public Clause transformABox(Clause input , KnowledgeBase base)
    {
        Clause myClause = new Clause();
        Clause internalClause = new Clause();
        
        // A -: token splits the clause: what follows it becomes the head and what precedes it
        // becomes the body. For the tokens a -: b the result is b :- a .
        if (input.term.contains("-:"))
        {
            int Marker = input.term.indexOf("-:");
            // When a bracket follows the marker, the tokens from two past the marker through
            // ParenthesisMarker form a role expression. The tokens two and four places past
            // ParenthesisMarker are its arguments, and ar folds all of them into one atom that is
            // used as the head.
            if (input.term.get(Marker+1)=="(")
            {
                int ParenthesisMarker = base.findRightParenthesis(input.term, Marker+3);
                for (int i = Marker +2; i<= ParenthesisMarker; i++)
                {
                    internalClause.term.add(input.term.get(i));
                }
                internalClause = ar(internalClause , input.term.get(ParenthesisMarker+2) , input.term.get(ParenthesisMarker+4) , base); 
                for (int i = 0; i< internalClause.term.size(); i++)
                {
                    myClause.term.add(internalClause.term.get(i));
                }
            }
            else
            {
                for(int i = Marker +1; i< input.term.size(); i++)
                {
                    myClause.term.add(input.term.get(i));
                }
            }
            myClause.term.add(":-");
            for(int i=0; i<Marker ; i++)
            {
                myClause.term.add(input.term.get(i));
            }
            myClause.term.add(".");
            return myClause;
        }
        
        // A clause wrapped whole in one pair of brackets is unwrapped and tried again. This has to
        // come before the checks below, which look only at the first one or two tokens.
        if ((input.term.get(0)=="(") && (base.findRightParenthesis(input.term , 0) == input.term.size()-1))
        {
            myClause = input.clone();
            myClause.term.remove(myClause.term.size()-1);
            myClause.term.remove(0);
            return transformABox(myClause , base);
        }
        // Concept assertions, role assertions and equalities are already facts in the target form,
        // so each of them only gets the closing "." token.
        if (input.term.get(0).startsWith("#C"))
        {
            myClause = input.clone();
            myClause.term.add(".");
            return myClause;
        }
        // A negated concept assertion becomes a constraint. The concept at index 3 applied to the
        // name at index 7 goes into the body, giving false :- C ( a ) .
        if ((input.term.get(0)=="(") && (input.term.get(1)=="-"))
        {
            myClause.term.add("false");
            myClause.term.add(":-");
            myClause.term.add(input.term.get(3));
            myClause.term.add("(");
            myClause.term.add(input.term.get(7));
            myClause.term.add(")");
            myClause.term.add(".");
            return myClause;
        }
        if (input.term.get(0).startsWith("#R"))
        {
            myClause = input.clone();
            myClause.term.add(".");
            return myClause;
        }
        if (input.term.get(0).startsWith("#I") && (input.term.get(1)=="="))
        {
            myClause = input.clone();
            myClause.term.add(".");
            return myClause;
        }
        // An inequality a != b becomes the constraint false :- a = b .
        if (input.term.get(0).startsWith("#I") && (input.term.get(1)=="!="))
        {
            myClause.term.add("false");
            myClause.term.add(":-");
            myClause.term.add(input.term.get(0));
            myClause.term.add("=");
            myClause.term.add(input.term.get(2));
            myClause.term.add(".");
            return myClause;
        }
        // The fallback returns input itself without a closing "." token, and transform stores it
        // back as it was.
        System.out.println("Encountered unprecedented possibility in Transformer.transformABox");
        return input;
    }
    
    /**
     * Builds the rule by growing myClause around a lone :- token. Head atoms are inserted at the
     * front and joined by ;, and body atoms are appended at the end and joined by ,. An empty head
     * is detected as :- being the first token, and an empty body as :- being the last token. dom
     * and range axioms are handled whole and return early. Other axioms are split into segments,
     * and each segment is dispatched on its first token.
     */
    public Clause transformTBox(Clause input , KnowledgeBase base)
    {
        Clause myClause = new Clause();
        Vector <String> allY = new Vector<>();
         Clause arClause = new Clause();
        Clause arClause2 = new Clause();
        myClause.term.add(":-");
        int StartIndexMarker = 0;
        int EndIndexMarker = 0;
        int HelpIndex = 0;
        int HelpIndex2 = 0;
        int progressMarker = 2;
        if (input.term.get(0)=="dom")
        {
            // Token 2 is either a single role or the ( that opens a role expression. In the second
            // case the expression runs from index 3 up to the token before its closing bracket.
            if (input.term.get(2)=="(")
                {
                    EndIndexMarker = base.findRightParenthesis(input.term, 2)-1;
                    StartIndexMarker = 3;
                }
             else 
                  {
                      StartIndexMarker = 2;
                      EndIndexMarker = 2;
                  }

            for(; StartIndexMarker <= EndIndexMarker; StartIndexMarker++)
            {
                arClause.term.add(input.term.get(StartIndexMarker));
            }
            // After ar, the concept is taken as the token that follows the first , past the role.
            // For dom ( R , C ) the role is at index 2, the , at 3 and C at 4, giving C ( X ) :- R
            // ( X , Y ) .
            arClause = ar(arClause, "X" , "Y" , base);
            EndIndexMarker = input.term.indexOf("," , EndIndexMarker)+1;
            myClause.term.add(0 , input.term.get(EndIndexMarker));
            myClause.term.add(1 , "(");
            myClause.term.add(2 , "X");
            myClause.term.add(3, ")");
            for(int j=0; j<arClause.term.size(); j++)
            {
            myClause.term.add(arClause.term.get(j));
            }
            myClause.term.add(".");
            return myClause;
        }
        else if (input.term.get(0)=="range")
                {
            if (input.term.get(2)=="(")
                {
                    EndIndexMarker = base.findRightParenthesis(input.term, 2)-1;
                    StartIndexMarker = 3;
                }
             else 
                  {
                      StartIndexMarker = 2;
                      EndIndexMarker = 2;
                  }

            for(; StartIndexMarker <= EndIndexMarker; StartIndexMarker++)
            {
                arClause.term.add(input.term.get(StartIndexMarker));
            }
            arClause = ar(arClause, "X" , "Y" , base);
            EndIndexMarker = input.term.indexOf("," , EndIndexMarker)+1;
            myClause.term.add(0 , input.term.get(EndIndexMarker));
            myClause.term.add(1 , "(");
            // This is the only difference from dom: the head uses Y, the role's second argument,
            // so the result is C ( Y ) :- R ( X , Y ) .
            myClause.term.add(2 , "Y");
            myClause.term.add(3, ")");
            for(int j=0; j<arClause.term.size(); j++)
            {
            myClause.term.add(arClause.term.get(j));
            }
            myClause.term.add(".");
            return myClause;
        }
        // Token 2 starts the part to be split. When it is not a bracket, the lone :- is replaced
        // by that token applied to X, and the loop below then starts at that same index.
        if (input.term.get(progressMarker)=="(")
        {
            progressMarker++;
        }
        else 
        {
            myClause.term.add(0 , input.term.get(progressMarker));
            myClause.term.remove(1);
            myClause.term.add(1 , "(");
            myClause.term.add(2 , "X");
            myClause.term.add(3, ")");
        }
        
        // Each pass marks one segment from StartIndexMarker to EndIndexMarker, then moves
        // progressMarker past the segment and one separator token. The last input token is never
        // taken as the start of a segment.
        while (progressMarker < input.term.size()-1)
        {
            if (input.term.get(progressMarker)=="(")
            {
                // A bracketed segment covers only the inside of the brackets, so the next segment
                // starts two tokens after the closing bracket.
                StartIndexMarker = progressMarker+1;
                EndIndexMarker = (base.findRightParenthesis(input.term,progressMarker))-1;
                progressMarker = EndIndexMarker+3;   
            }
            else
            {   StartIndexMarker = progressMarker;
                if (input.term.get(StartIndexMarker).startsWith("#C"))
                {
                    EndIndexMarker=progressMarker;
                    progressMarker += 2;
                }
                else
                {
                    // Any other unbracketed segment runs to the second-last token and ends the
                    // loop.
                    EndIndexMarker = input.term.size()-2;
                    progressMarker = EndIndexMarker+2;
                }
            }
            // A plain concept becomes the head atom C ( X ). Later head atoms are inserted in
            // front, so the head atoms appear in the reverse of their input order.
            if (input.term.get(StartIndexMarker).startsWith("#C"))
            {
                if (myClause.term.get(0)==":-")
                {
                myClause.term.add(0, input.term.get(StartIndexMarker));
                myClause.term.add(1, "(");
                myClause.term.add(2, "X");
                myClause.term.add(3, ")");
                }
                else
                {
                    myClause.term.add(0, ";");
                    myClause.term.add(0, input.term.get(StartIndexMarker));
                    myClause.term.add(1, "(");
                    myClause.term.add(2, "X");
                    myClause.term.add(3, ")");
                }
                // A concept segment is expected to be one token long; a longer one is only
                // reported, not rejected.
                if (StartIndexMarker!=EndIndexMarker)
                {
                    System.out.println("Formatierungsproblem bei der Transformierung, #C");
                }
            }
            else if (input.term.get(StartIndexMarker)=="-")
            {
                // A negated concept - ( C ) moves to the body as C ( X ), with C two tokens after
                // the -. The check below expects the segment to end at the closing bracket three
                // tokens after the -.
                if (myClause.term.indexOf(":-")+1==myClause.term.size())
                {
                    myClause.term.add(input.term.get(StartIndexMarker+2));
                    myClause.term.add("(");
                    myClause.term.add("X");
                    myClause.term.add(")");
                }
                else 
                {
                    myClause.term.add(",");
                    myClause.term.add(input.term.get(StartIndexMarker+2));
                    myClause.term.add("(");
                    myClause.term.add("X");
                    myClause.term.add(")");
                }
                if (StartIndexMarker+3!=EndIndexMarker)
                {
                    System.out.println("Formatierungsproblem bei der Transformierung, -");
                }
            }
            else if (input.term.get(StartIndexMarker)==">=")
            {
                // HelpIndex walks back over trailing ) tokens to the last real token of the
                // segment, and that token is the one applied to X.
                HelpIndex = EndIndexMarker;
                while (input.term.get(HelpIndex)==")")
                    HelpIndex -= 1;
                if (myClause.term.get(0)==":-")
                {
                    // The segment is copied into the head in input order, with ( X ) after its
                    // last real token and the trailing brackets kept. The ) inserted first ends up
                    // after the copy, and the ( added at the end opens it, so the restriction
                    // forms one bracketed head disjunct. For the segment >= k r c the head becomes
                    // ( >= k r c ( X ) ).
                    myClause.term.add(0,")");
                    HelpIndex2 = 0;
                    while (StartIndexMarker < HelpIndex)
                    {
                        myClause.term.add(HelpIndex2, input.term.get(StartIndexMarker));
                        StartIndexMarker++;
                        HelpIndex2++;
                    }
                    myClause.term.add(HelpIndex2, input.term.get(HelpIndex));
                    HelpIndex2++;
                    myClause.term.add(HelpIndex2, "(");
                    HelpIndex2++;
                    myClause.term.add(HelpIndex2, "X");
                    HelpIndex2++;
                    myClause.term.add(HelpIndex2, ")");
                    HelpIndex2++;
                    HelpIndex++;
                    while (HelpIndex <= EndIndexMarker)
                    {
                        myClause.term.add(HelpIndex2, input.term.get(HelpIndex));
                        HelpIndex++;
                        HelpIndex2++;
                    }
                }
                else 
                {
                    // When the head already has atoms, a ; goes between the new group and those
                    // atoms.
                    myClause.term.add(0,";");
                    myClause.term.add(0,")");
                    HelpIndex2 = 0;
                    while (StartIndexMarker < HelpIndex)
                    {
                        myClause.term.add(HelpIndex2, input.term.get(StartIndexMarker));
                        StartIndexMarker++;
                        HelpIndex2++;
                    }
                    myClause.term.add(HelpIndex2, input.term.get(HelpIndex));
                    HelpIndex2++;
                    myClause.term.add(HelpIndex2, "(");
                    HelpIndex2++;
                    myClause.term.add(HelpIndex2, "X");
                    HelpIndex2++;
                    myClause.term.add(HelpIndex2, ")");
                    HelpIndex2++;
                    HelpIndex++;
                    while (HelpIndex <= EndIndexMarker)
                    {
                        myClause.term.add(HelpIndex2, input.term.get(HelpIndex));
                        HelpIndex++;
                        HelpIndex2++;
                    }
                }
                myClause.term.add(0,"(");
            }
            else if(input.term.get(StartIndexMarker)=="all")
            {
                // For all R . C the role is everything between all and the next . token. Each such
                // segment gets its own fresh variable: with variablecount at 3 the variable is Y3
                // and the count becomes 4. The body then gets R ( X , Y3 ).
                HelpIndex = input.term.indexOf(".", StartIndexMarker);
                HelpIndex2 = StartIndexMarker+1;
                arClause.term.clear();
                while (HelpIndex2<HelpIndex)
                {
                    arClause.term.add(input.term.get(HelpIndex2));
                    HelpIndex2++;
                }
                String y = "Y" + base.variablecount; 
                base.variablecount++;
                arClause =  ar(arClause, "X" , y , base);
                
                if (myClause.term.indexOf(":-")+1==myClause.term.size())
                {
                    for (int i =0; i<arClause.term.size(); i++)
                    {
                        myClause.term.add(arClause.term.get(i));
                    }
                }
                else 
                {
                    myClause.term.add(",");
                    for (int i =0; i<arClause.term.size(); i++)
                    {
                        myClause.term.add(arClause.term.get(i));
                    }
                }
                // The filler starts after the . token, and an opening bracket there is skipped. A
                // negated filler - ( C ) joins the body as C ( Y3 ), while any other token becomes
                // a head atom applied to the fresh variable.
                HelpIndex++;
                if (input.term.get(HelpIndex)=="(")
                {
                    HelpIndex++;
                }
                if (input.term.get(HelpIndex)=="-")
                {
                    if (myClause.term.indexOf(":-")+1==myClause.term.size())
                    {
                        myClause.term.add(input.term.get(HelpIndex+2));
                        myClause.term.add("(");
                        myClause.term.add(y);
                        myClause.term.add(")");
                    }
                    else 
                    {
                        myClause.term.add(",");
                        myClause.term.add(input.term.get(HelpIndex+2));
                        myClause.term.add("(");
                        myClause.term.add(y);
                        myClause.term.add(")");
                    }
                }
                else if (myClause.term.get(0)==":-")
                {
                    myClause.term.add(0, input.term.get(HelpIndex));
                    myClause.term.add(1, "(");
                    myClause.term.add(2, y);
                    myClause.term.add(3, ")");
                }
                else
                {
                    myClause.term.add(0, ";");
                    myClause.term.add(0, input.term.get(HelpIndex));
                    myClause.term.add(1, "(");
                    myClause.term.add(2, y);
                    myClause.term.add(3, ")");
                }
                
            }
            //ab hier für <=
            else if (input.term.get(StartIndexMarker)=="<=")
            {
               // n is parsed from the token after <= with its first two characters dropped; a
               // token that cannot be parsed that way throws. Then n+1 fresh variables are drawn
               // from variablecount.
               int n = Integer.parseInt((input.term.get(StartIndexMarker+1)).substring(2));
               allY.clear();
               for (int i =0; i<= n;i++)
               {
                   String y = "Y" + base.variablecount; 
                   base.variablecount++;
                   allY.add(y);
               }
               // The head becomes a disjunction of Yi = Yj over each pair i < j, which gives
               // n(n+1)/2 equalities. With n = 2 and variablecount 5, the names are Y5, Y6 and Y7
               // and the count ends at 8. Because each pair is inserted in front, the head reads
               // Y6 = Y7 ; Y5 = Y7 ; Y5 = Y6.
               for (int i=0; i<n; i++)
               {
                   for (int j=i+1; j<=n;j++)
                   {
                       if (myClause.term.get(0)==":-")
                       {
                           myClause.term.add(0 , allY.get(j));
                           myClause.term.add(0 ,"=");
                           myClause.term.add(0 ,allY.get(i));
                       }
                       else
                       {
                           myClause.term.add(0 , ";");
                           myClause.term.add(0 , allY.get(j));
                           myClause.term.add(0 ,"=");
                           myClause.term.add(0 ,allY.get(i));
                       }
                   }
               }
               arClause.term.clear();
               HelpIndex = input.term.indexOf("." , StartIndexMarker);
               for (HelpIndex2=StartIndexMarker+2; HelpIndex2 < HelpIndex; HelpIndex2++)
               {
                   arClause.term.add(input.term.get(HelpIndex2));
               }
               // ar copies arClause, so the same role tokens can be applied to each fresh variable
               // in turn. One body atom R ( X , Yi ) is added for each variable.
               for (int i=0; i <n+1;i++)
               {
                   arClause2 = ar(arClause , "X" , allY.get(i) , base);
                   if (myClause.term.indexOf(":-")+1==myClause.term.size())
                {
                    for (int j =0; j<arClause2.term.size(); j++)
                    {
                        myClause.term.add(arClause2.term.get(j));
                    }
                }
                else 
                {
                    myClause.term.add(",");
                    for (int j =0; j<arClause2.term.size(); j++)
                    {
                        myClause.term.add(arClause2.term.get(j));
                    }
                }
               }
               HelpIndex++;
               if (input.term.get(HelpIndex)=="(")
               {
                   HelpIndex++;
               }
               // After the . token and an optional (, a negated filler - ( C ) puts C ( Yi ) for
               // every variable into the head as alternatives. A plain filler instead adds C ( Yi
               // ) to the body for every variable.
               if (input.term.get(HelpIndex)=="-")
               {
                   HelpIndex += 2;
                   for (int i=0; i<n+1; i++)
                   {
                        if (myClause.term.get(0)==":-")
                        {
                            myClause.term.add(0, input.term.get(HelpIndex));
                            myClause.term.add(1, "(");
                            myClause.term.add(2, allY.get(i));
                            myClause.term.add(3, ")");
                        }
                        else
                        {
                            myClause.term.add(0, ";");
                            myClause.term.add(0, input.term.get(HelpIndex));
                            myClause.term.add(1, "(");
                            myClause.term.add(2, allY.get(i));
                            myClause.term.add(3, ")");
                        }
                   }
               }
               else
               {
                   for (int i=0; i<n+1; i++)
                   {
                        if (myClause.term.indexOf(":-")+1==myClause.term.size())
                        {
                            myClause.term.add(input.term.get(HelpIndex));
                            myClause.term.add("(");
                            myClause.term.add(allY.get(i));
                            myClause.term.add(")");
                        }
                        else
                        {
                            myClause.term.add(",");
                            myClause.term.add(input.term.get(HelpIndex));
                            myClause.term.add("(");
                            myClause.term.add(allY.get(i));
                            myClause.term.add(")");
                        }
                   }
               }
               
               
               
            }
        }
        // A rule with no body drops its :- and becomes a fact. A rule with no head gets false as
        // its head.
        if (myClause.term.get(myClause.term.size()-1)==":-")
        {
            myClause.term.remove(myClause.term.size()-1);
        }
        if (myClause.term.get(0)==":-")
        {
            myClause.term.add(0, "false");
        }
        myClause.term.add(".");
        return myClause;
    }
    
    /**
     * Turns a role axiom into a rule over the variables X and Y. The funct, disjoint and sub
     * shapes are tried in that order.
     */
    public Clause transformRBox(Clause input , KnowledgeBase base)
    {
        Clause myClause = new Clause();
        Clause internalClause = new Clause();
        Clause internalClause2 = new Clause();
        myClause.term.add(":-");
        
        if (input.term.contains("funct")&&(input.term.get(0)=="funct"))
        {
            // For an inverse role, the tokens from inverse through the bracket that closes after
            // index 3 form the role expression; otherwise token 2 alone is the role.
            if (input.term.get(2)=="inverse")
            {
                for (int i=2; i<=base.findRightParenthesis(input.term,3) ; i++)
                {
                    internalClause.term.add((input.term.get(i)));
                }
            }
            else
            {
                internalClause.term.add(input.term.get(2));
            }
            // The result says two successors of X are equal: Y = Y2 :- R ( X , Y ) , R ( X , Y2 )
            // . The same internalClause goes to ar twice, which works because ar acts on a copy.
            myClause.term.add(0 , "Y");
            myClause.term.add(1 , "=");
            myClause.term.add(2 , "Y2");
            internalClause2 = ar(internalClause , "X" , "Y" , base);
            for (int j =0; j<internalClause2.term.size(); j++)
            {
                myClause.term.add(internalClause2.term.get(j));
            }
            myClause.term.add(",");
            internalClause2 = ar(internalClause , "X" , "Y2" , base);
            for (int j =0; j<internalClause2.term.size(); j++)
            {
                myClause.term.add(internalClause2.term.get(j));
            }
            myClause.term.add(".");
            return myClause;
        }
        if (input.term.contains("disjoint"))
        {
            // R disjoint S becomes false :- R ( X , Y ) , S ( X , Y ) . Each side is given to ar
            // separately.
            myClause.term.add(0, "false");
        int disMarker = input.term.indexOf("disjoint");
        for (int i = 0; i < disMarker; i++)
            {
                internalClause.term.add(input.term.get(i));
            }
            internalClause = ar(internalClause , "X" , "Y" , base);
            for (int i = 0; i< internalClause.term.size(); i++)
            {
                myClause.term.add(internalClause.term.get(i));
            }
            myClause.term.add(",");
            // ar returned a new clause. Its tokens were already copied one by one into myClause,
            // so emptying it and refilling it with the right side leaves myClause untouched.
            internalClause.term.clear();
            for (int i = disMarker + 1; i < input.term.size(); i++)
            {
                internalClause.term.add(input.term.get(i));
            }
            internalClause = ar(internalClause , "X" , "Y" , base);
            for (int i = 0; i< internalClause.term.size(); i++)
            {
                myClause.term.add(internalClause.term.get(i));
            }
            myClause.term.add(".");
            return myClause; 
        }
        
        // For R sub S the left side goes into the body and the right side into the head, giving S
        // ( X , Y ) :- R ( X , Y ) .
        int subMarker = input.term.indexOf("sub");
        if (subMarker==-1)
        {
            System.out.println("Fail at Transformer.transformRBox: no sub in input!");
            return input;
        }
        for (int i = 0; i < subMarker; i++)
        {
            internalClause.term.add(input.term.get(i));
        }
        internalClause = ar(internalClause , "X" , "Y" , base);
        for (int i = 0; i< internalClause.term.size(); i++)
        {
            myClause.term.add(internalClause.term.get(i));
        }
        
        internalClause.term.clear();
        for (int i = subMarker + 1; i < input.term.size(); i++)
        {
            internalClause.term.add(input.term.get(i));
        }
        internalClause = ar(internalClause , "X" , "Y" , base);
        // Inserting at index 0 from the last token back to the first keeps the right-side atom in
        // its own order ahead of :-.
        for (int i = internalClause.term.size()-1; i >= 0; i--)
        {
            myClause.term.add(0,internalClause.term.get(i));
        }
        myClause.term.add(".");
        
        return myClause;
    }
    
    /**
     * Builds the atom for a role expression applied to s and t. A single #R token R gives R ( s ,
     * t ), and inverse ( R ) gives R ( t , s ). Outer parentheses and double inverses are removed
     * from a copy, so r is left as it was and a caller may pass the same clause again.
     */
    public Clause ar(Clause r, String s, String t , KnowledgeBase base)
    {
        r = r.clone();
        Clause myClause = new Clause();
        if ((r.term.size()==1)&&(r.term.get(0).startsWith("#R")))
        {
            myClause.term.add(r.term.get(0));
            myClause.term.add("(");
            myClause.term.add(s);
            myClause.term.add(",");
            myClause.term.add(t);
            myClause.term.add(")");
            return myClause;
        }
        // Redundant outer brackets are dropped one layer per call before the shape is checked
        // again.
        if ((r.term.get(0)=="(")&&(base.findRightParenthesis(r.term , 0)==r.term.size()-1))
        {
            r.term.remove(r.term.size()-1);
            r.term.remove(0);
            return ar(r, s , t , base);
        }
        if (r.term.get(0)=="inverse")
        {
            // inverse ( inverse ( R ) ) cancels out: removing two tokens from the end and four
            // from the front leaves R, which is then handled afresh.
            if (r.term.get(2)=="inverse")
            {
                r.term.remove(r.term.size()-1);
                r.term.remove(r.term.size()-1);
                r.term.remove(0);
                r.term.remove(0);
                r.term.remove(0);
                r.term.remove(0);
                return ar (r, s , t, base);
            }
            // This drops inverse, its ( and the final ), leaving the inner expression. Only a
            // one-token remainder is turned into a swapped atom here.
            r.term.remove(r.term.size()-1);
            r.term.remove(0);
            r.term.remove(0);
            if (r.term.size()==1)
            {
                myClause.term.add(r.term.get(0));
                myClause.term.add("(");
                myClause.term.add(t);
                myClause.term.add(",");
                myClause.term.add(s);
                myClause.term.add(")");
                return myClause;
            }
        }
        // Any other shape returns the copy of r, possibly already shortened, and callers splice it
        // in as if it were an atom.
        System.out.println("Encountered unprecedented possibility in Transformer.ar, returning r");
        return r;
    }
}
