/*
 * Stores description-logic axioms as token lists in three boxes (ABox, TBox, RBox) of Clause
 * objects and rewrites them into simpler forms. findXInt records the numbers already used in
 * tokens such as #Cc12. rework then walks each box with the shared index cursor and hands the
 * current clause to reworkClause. reworkClause replaces that clause with derived clauses appended
 * to the end of the current box, RBox or TBox; those landing in the box being walked, or in a box
 * walked later, are reworked in the same pass. toNNF separately pushes negation tokens inward
 * through a term, and findRightParenthesis and findLeftParenthesis locate matching brackets to
 * delimit bracketed operands for both rewriting paths.
 */
package dataRepresentation;

import java.util.Vector;

public class KnowledgeBase {

	//counts of renamed individuals and concepts
	public int renamecount;
	public int variablecount;
	
	/**
	 * Shared cursor into whichever box is being walked; findXInt, rework and reworkClause all read
	 * it, findXInt and rework reset it to 0 when done, and reworkClause must only run while it
	 * points at a valid clause of the box it is given.
	 */
	private int index = 0;
	public Vector<Integer> usedXInt = new Vector<Integer>();
	
	public Vector<Clause> ABox = new Vector<Clause>(); //input assertions
	public Vector<Clause> RBox = new Vector<Clause>(); //input role axionms
	public Vector<Clause> TBox = new Vector<Clause>(); //input terminological axioms
	/**
	 * Lines starting with % that report dropped axioms, filled by reworkClause.
	 */
	public Vector<String> Comments = new Vector<String>(); //output
	
	public KnowledgeBase(){
		renamecount = 0;
		variablecount = 0;
	}
	/**
	 * Rewrites a token list so negations move inward: a term starting with - is expected as - ( X
	 * ... ) and is dispatched on its first inner token, while any other term has each negated
	 * bracketed group rewritten in place.
	 */
	public Clause toNNF(Clause input){
		
		//Negationen nach innen ziehen (Negationsnormalform)
		if (input.term.size()==1){
			return input;
		}
		if (input.term.contains("-")==false){
			return input;   //Ausdruck enthält keine Verneinungen
		}
		else{
			Clause myClause = new Clause();
			Clause internalClause = new Clause();
			int OperationSymbolMarker=-1;
			// The token at index 2 is the first one inside the negated group;
			// OperationSymbolMarker, once set, is the index of the first binary operator after the
			// first operand.
			if (input.term.get(0)=="-"){
				if (input.term.get(2)=="#Cthing"){
					// Size 4 means exactly - ( #Cthing ), which negates to #Cnothing; anything
					// longer is a compound whose operator sits at index 3.
					if (input.term.size()==4){
						myClause.term.add("#Cnothing");
						return myClause;
					}
					else OperationSymbolMarker = 3;
				}
				else if (input.term.get(2)=="#Cnothing"){
					if (input.term.size()==4){
						myClause.term.add("#Cthing");
						return myClause;
					}
					else OperationSymbolMarker = 3;
				}
				else if (input.term.get(2).startsWith("#C")){
					// A negated concept name is already in normal form and is returned unchanged.
					if (input.term.size()==4){
						return input;
					}
					else OperationSymbolMarker = 3;
				}
				else if (input.term.get(2)=="("){
					// If the inner group closes at size-2, the body is one redundant pair of
					// brackets, e.g. - ( ( A union B ) ) becomes - ( A union B ) and is
					// reprocessed; otherwise the operator follows that group.
					if (findRightParenthesis(input.term,2)==input.term.size()-2){
						internalClause = input.clone();
						internalClause.term.remove(2);
						internalClause.term.remove(internalClause.term.size()-2);
						myClause = toNNF(internalClause);
						return myClause;
					}
					else OperationSymbolMarker = findRightParenthesis(input.term,2)+1;
				}
				else if (input.term.get(2)=="all"){
					myClause.term.add("some");
					int StartIndexMarker;
					int EndIndexMarker;
					int PointMarker;
					// The role is either one #R token or a bracketed role expression starting at
					// 3; PointMarker is the token right after it, expected to be the dot.
					if (input.term.get(3).startsWith("#R")){
						StartIndexMarker = 3;
						EndIndexMarker = 3;
						PointMarker = EndIndexMarker+1;
					}
					else{
						StartIndexMarker = 3;
						EndIndexMarker = findRightParenthesis(input.term,3);
						PointMarker = EndIndexMarker+1;
					}
					for (;StartIndexMarker<=EndIndexMarker;StartIndexMarker++){
						myClause.term.add(input.term.get(StartIndexMarker));
					}
					myClause.term.add(".");
					myClause.term.add("(");
					
					internalClause.term.add("-");
					internalClause.term.add("(");
					
					// A bracketed filler contributes only its inner tokens, because the negation
					// built here adds its own pair; findRightParenthesis from PointMarker finds
					// the bracket at PointMarker+1.
					if (input.term.get(PointMarker+1)=="("){
						StartIndexMarker = PointMarker+2;
						EndIndexMarker = findRightParenthesis(input.term,PointMarker)-1;
					}
					else{
						StartIndexMarker = PointMarker+1;
						EndIndexMarker = StartIndexMarker;
					}
					for (;StartIndexMarker<=EndIndexMarker;StartIndexMarker++){
						internalClause.term.add(input.term.get(StartIndexMarker));
					}
					
					internalClause.term.add(")");
					internalClause = toNNF(internalClause);
					for (int i=0; i<internalClause.term.size(); i++){
						myClause.term.add(internalClause.term.get(i));
					}
					
					myClause.term.add(")");
					return myClause;
				}
				else if (input.term.get(2)=="some"){
					myClause.term.add("all");
					int StartIndexMarker;
					int EndIndexMarker;
					int PointMarker;
					if (input.term.get(3).startsWith("#R")){
						StartIndexMarker = 3;
						EndIndexMarker = 3;
						PointMarker = EndIndexMarker+1;
					}
					else{
						StartIndexMarker = 3;
						EndIndexMarker = findRightParenthesis(input.term,3);
						PointMarker = EndIndexMarker+1;
					}
					for (;StartIndexMarker<=EndIndexMarker;StartIndexMarker++){
						myClause.term.add(input.term.get(StartIndexMarker));
					}
					myClause.term.add(".");
					myClause.term.add("(");
					
					internalClause.term.add("-");
					internalClause.term.add("(");
					
					if (input.term.get(PointMarker+1)=="("){
						StartIndexMarker = PointMarker+2;
						EndIndexMarker = findRightParenthesis(input.term,PointMarker)-1;
					}
					else{
						StartIndexMarker = PointMarker+1;
						EndIndexMarker = StartIndexMarker;
					}
					for (;StartIndexMarker<=EndIndexMarker;StartIndexMarker++){
						internalClause.term.add(input.term.get(StartIndexMarker));
					}
					
					internalClause.term.add(")");
					internalClause = toNNF(internalClause);
					for (int i=0; i<internalClause.term.size(); i++){
						myClause.term.add(internalClause.term.get(i));
					}
					
					myClause.term.add(")");
					return myClause;
				}
				else if (input.term.get(2)=="<="){
					myClause = input.clone();
					myClause.term.remove(0);
					myClause.term.remove(0);
					myClause.term.set(0,">=");
					int number = Integer.parseInt(myClause.term.get(1).substring(2))+1;
					myClause.term.set(1,("#N"+number));
					myClause.term.remove(myClause.term.size()-1);
					myClause = toNNF(myClause);
					return myClause;
				}
				else if (input.term.get(2)==">="){
					myClause = input.clone();
					myClause.term.remove(0);
					myClause.term.remove(0);
					myClause.term.set(0,"<=");
					int number = Integer.parseInt(myClause.term.get(1).substring(2))-1;
					myClause.term.set(1,("#N"+number));
					myClause.term.remove(myClause.term.size()-1);
					myClause = toNNF(myClause);
					return myClause;
				}
				else if (input.term.get(2)=="-"){
					myClause = input.clone();
					myClause.term.remove(0);
					myClause.term.remove(0);
					myClause.term.remove(0);
					myClause.term.remove(0);
					myClause.term.remove(myClause.term.size()-1);
					myClause.term.remove(myClause.term.size()-1);
					myClause = toNNF(myClause);
					return myClause;
				}
				
				// De Morgan over a flat chain - ( A op B op ... ): each operand is wrapped as - (
				// operand ), normalized and emitted in brackets, with union turned into intersect
				// and any other operator into union. Example: - ( #Ca union #Cb ) gives ( - ( #Ca
				// ) ) intersect ( - ( #Cb ) ).
				if (OperationSymbolMarker!=-1){
					// The loop stops when OperationSymbolMarker reaches the closing bracket at
					// size-1, so each pass handles the operand left of one operator and the last
					// operand is handled after the loop.
					for (;OperationSymbolMarker<input.term.size()-1;){
						int StartIndexMarker;
						int EndIndexMarker;
						// An operand ending in ) is a bracketed group whose inner tokens run from
						// just after its matching ( to the token before that ).
						if (input.term.get(OperationSymbolMarker-1) == ")"){
							StartIndexMarker = findLeftParenthesis(input.term, OperationSymbolMarker)+1;
							EndIndexMarker = OperationSymbolMarker-2;
						}
						else {
							StartIndexMarker = OperationSymbolMarker-1;
							EndIndexMarker = OperationSymbolMarker-1;
						}
						internalClause.term.add("-");
						internalClause.term.add("(");
						for (;StartIndexMarker<=EndIndexMarker;StartIndexMarker++){
							internalClause.term.add(input.term.get(StartIndexMarker));
						}
						internalClause.term.add(")");
						
						internalClause = toNNF(internalClause);
						myClause.term.add("(");
						for (int i=0; i<internalClause.term.size(); i++){
							myClause.term.add(internalClause.term.get(i));
						}
						myClause.term.add(")");
						if (input.term.get(OperationSymbolMarker)=="union"){
							myClause.term.add("intersect");
						}
						else {
							myClause.term.add("union");
						}
						internalClause.term.clear();
						// Step to the next operator: past a bracketed right operand to the token
						// after its closing bracket, or two tokens on past a single-token operand.
						if (input.term.get(OperationSymbolMarker+1) == "("){
							OperationSymbolMarker = findRightParenthesis(input.term, OperationSymbolMarker)+1;
						}
						else {
							OperationSymbolMarker = OperationSymbolMarker + 2;
						}
					}
					int StartIndexMarker;
					int EndIndexMarker;
					// OperationSymbolMarker now points at the final ), so the last operand ends
					// right before it.
					if (input.term.get(OperationSymbolMarker-1) == ")"){
						StartIndexMarker = findLeftParenthesis(input.term, OperationSymbolMarker-1)+1;
						EndIndexMarker = OperationSymbolMarker-2;
					}
					else {
						StartIndexMarker = OperationSymbolMarker-1;
						EndIndexMarker = OperationSymbolMarker-1;
					}
					internalClause.term.add("-");
					internalClause.term.add("(");
					for (;StartIndexMarker<=EndIndexMarker;StartIndexMarker++){
						internalClause.term.add(input.term.get(StartIndexMarker));
					}
					internalClause.term.add(")");
					
					internalClause = toNNF(internalClause);
					myClause.term.add("(");
					for (int i=0; i<internalClause.term.size(); i++){
						myClause.term.add(internalClause.term.get(i));
					}
					myClause.term.add(")");
					return myClause;
				}
				else{
					System.out.println("Fuckup in toNNF.");
					int ausgabei = 0;
					for (;ausgabei<input.term.size();ausgabei++){
						System.out.print(input.term.get(ausgabei)+" ");
					}
					System.out.println("");
					return input;
				}
			}
			else {
				// Each - found in the copy starts a group that is cut out up to its closing
				// bracket, normalized on its own and spliced back at the same position, e.g. #Ca
				// intersect - ( #Cb union #Cc ) becomes #Ca intersect ( - ( #Cb ) ) intersect ( -
				// ( #Cc ) ).
				OperationSymbolMarker = 0;
				myClause = input.clone();
				for (; myClause.term.indexOf("-",OperationSymbolMarker)!=-1;){
					OperationSymbolMarker = myClause.term.indexOf("-",OperationSymbolMarker);
					// Searching from the - finds the ( directly after it, so this is the end of
					// the negated group.
					int EndIndexMarker = findRightParenthesis(myClause.term,OperationSymbolMarker);
					// Removing at the same index repeatedly deletes
					// EndIndexMarker-OperationSymbolMarker+1 tokens while copying them in order.
					for (;OperationSymbolMarker<=EndIndexMarker;EndIndexMarker--){
						internalClause.term.add(myClause.term.get(OperationSymbolMarker));
						myClause.term.remove(OperationSymbolMarker);
					}
					internalClause = toNNF(internalClause);
					// Each insert advances OperationSymbolMarker past the spliced result, so the
					// next indexOf skips any - left on concept names inside it and the loop
					// terminates.
					for (int i=0; i<internalClause.term.size(); i++){
						myClause.term.add(OperationSymbolMarker,internalClause.term.get(i));
						OperationSymbolMarker++;
					}
					internalClause.term.clear();
				}
				return myClause;
			}
		}
		
	}
	public void findXInt(){
		//check input for existing Cx and Ix
		while (index<ABox.size()){
			for (int i=0; i<ABox.get(index).term.size(); i++){
				String myString = ABox.get(index).term.get(i);
				if (myString.startsWith("#") && ((myString.indexOf("c",2) == 2) || (myString.indexOf("C",2) == 2)) && myString.substring(3).matches("\\d++")){
					usedXInt.add(Integer.parseInt(myString.substring(3)));
				}
				if (myString.startsWith("#") && ((myString.indexOf("i",2) == 2) || (myString.indexOf("I",2) == 2)) && myString.substring(3).matches("\\d++")){
					usedXInt.add(Integer.parseInt(myString.substring(3)));
				}
			}
			index++;
		}
		index=0;
		while (index<TBox.size()){
			for (int i=0; i<TBox.get(index).term.size(); i++){
				String myString = TBox.get(index).term.get(i);
				if (myString.startsWith("#") && ((myString.indexOf("c",2) == 2) || (myString.indexOf("C",2) == 2)) && myString.substring(3).matches("\\d++")){
					usedXInt.add(Integer.parseInt(myString.substring(3)));
				}
				if (myString.startsWith("#") && ((myString.indexOf("i",2) == 2) || (myString.indexOf("I",2) == 2)) && myString.substring(3).matches("\\d++")){
					usedXInt.add(Integer.parseInt(myString.substring(3)));
				}
			}
			index++;
		}
		index=0;
		while (index<RBox.size()){
			for (int i=0; i<RBox.get(index).term.size(); i++){
				String myString = RBox.get(index).term.get(i);
				if (myString.startsWith("#") && ((myString.indexOf("c",2) == 2) || (myString.indexOf("C",2) == 2)) && myString.substring(3).matches("\\d++")){
					usedXInt.add(Integer.parseInt(myString.substring(3)));
				}
				if (myString.startsWith("#") && ((myString.indexOf("i",2) == 2) || (myString.indexOf("I",2) == 2)) && myString.substring(3).matches("\\d++")){
					usedXInt.add(Integer.parseInt(myString.substring(3)));
				}
			}
			index++;
		}
		index=0;
	}
	/**
	 * Runs reworkClause on each clause of ABox, then TBox, then RBox, re-reading the size each
	 * step, so clauses appended to the box being walked are reworked in the same loop. Clauses
	 * moved into RBox are reworked in its pass; an Oeq clause from TBox, for instance, lands in
	 * RBox as eq and is split there into two sub clauses. Fresh #Cc names avoid only numbers
	 * already in usedXInt, so findXInt has to run first.
	 */
	public void rework(){
		// vereinfacht Axiomen
		index=0;
		while(index<ABox.size()){
			reworkClause (ABox);
			index++;
		}
		index=0;
		while(index<TBox.size()){
			reworkClause (TBox);
			index++;
		}
		index=0;
		while(index<RBox.size()){
			reworkClause (RBox);
			index++;
		}
		index=0;
	}
	/**
	 * Rewrites the clause at index in Box by the first branch whose keyword matches. Each branch
	 * that consumes the clause removes it and decrements index, so the caller's index++ lands on
	 * the element that slid into its slot. A clause matching no branch, such as one with a single
	 * disjoint, = or != and no other keyword, stays in place.
	 */
	public void reworkClause(Vector<Clause> Box){
		// myTerm is the stored clause's own token vector, so set and add calls below edit that
		// clause directly.
		Vector<String> myTerm = Box.get(index).term;
		int OperationSymbolMarker=0;
		int internalIndexMarker1=0;
		int internalIndexMarker2=0;
		Clause combinedClause = new Clause();
		Clause internalClause1 = new Clause();
		Clause internalClause2 = new Clause();
		
		if (myTerm.isEmpty()){
			Box.remove(index);
			index--;
		}
		else if (myTerm.contains("Fail")){
			Comments.add("%An Axiom was ignored because it used unknown OWL-concepts:");
			Comments.add("%"+myTerm.get((myTerm.indexOf("Fail")+1)));
			Box.remove(index);
			index--;
		}
		else if (myTerm.contains("Osub")){
			while (myTerm.indexOf("Osub")!=-1){
				OperationSymbolMarker = myTerm.indexOf("Osub");
				myTerm.set(OperationSymbolMarker,"sub");
			}
			// Assigning makes combinedClause share the clause's token vector, so the clear after
			// the clone is added empties the term of the clause being removed.
			combinedClause.term = myTerm;
			RBox.add(combinedClause.clone());
			combinedClause.term.clear();
			Box.remove(index);
			index--;
			OperationSymbolMarker=0;
			return;
		}
		else if (myTerm.contains("Tfunct")){
			while (myTerm.indexOf("Tfunct")!=-1){
				OperationSymbolMarker = myTerm.indexOf("Tfunct");
				myTerm.set(OperationSymbolMarker,"funct");
			}
			combinedClause.term = myTerm;
			RBox.add(combinedClause.clone());
			combinedClause.term.clear();
			Box.remove(index);
			index--;
			OperationSymbolMarker=0;
			return;
		}
		else if (myTerm.contains("Oeq")){
			while (myTerm.indexOf("Oeq")!=-1){
				OperationSymbolMarker = myTerm.indexOf("Oeq");
				myTerm.set(OperationSymbolMarker,"eq");
			}
			combinedClause.term = myTerm;
			RBox.add(combinedClause.clone());
			combinedClause.term.clear();
			Box.remove(index);
			index--;
			OperationSymbolMarker=0;
			return;
		}
		else if (myTerm.contains("Odis")){
			while (myTerm.indexOf("Odis")!=-1){
				OperationSymbolMarker = myTerm.indexOf("Odis");
				myTerm.set(OperationSymbolMarker,"disjoint");
			}
			combinedClause.term = myTerm;
			RBox.add(combinedClause.clone());
			combinedClause.term.clear();
			Box.remove(index);
			index--;
			OperationSymbolMarker=0;
			return;
		}
		else if (myTerm.contains("eq")){
			while (myTerm.indexOf("eq",OperationSymbolMarker+1)!=-1){
				OperationSymbolMarker = myTerm.indexOf("eq",OperationSymbolMarker+1);
				
				// A left operand ending in ) spans back to its matching (; searching from the eq
				// position finds the ) at OperationSymbolMarker-1.
				if (myTerm.get(OperationSymbolMarker-1)==")"){
					internalIndexMarker1 = findLeftParenthesis(myTerm, OperationSymbolMarker);
					internalIndexMarker2 = OperationSymbolMarker-1;
					while (internalIndexMarker1<=internalIndexMarker2){
						internalClause1.term.add(myTerm.get(internalIndexMarker1));
						internalIndexMarker1++;
					}
				}
				else{
					internalClause1.term.add(myTerm.get(OperationSymbolMarker-1));
				}
				
				// A right operand starting with ( spans to its matching ), found from the first (
				// after eq.
				if (myTerm.get(OperationSymbolMarker+1)=="("){
					internalIndexMarker2 = findRightParenthesis(myTerm, OperationSymbolMarker);
					internalIndexMarker1 = OperationSymbolMarker+1;
					while (internalIndexMarker1<=internalIndexMarker2){
						internalClause2.term.add(myTerm.get(internalIndexMarker1));
						internalIndexMarker1++;
					}
				}
				else{
					internalClause2.term.add(myTerm.get(OperationSymbolMarker+1));
				}
				
				for (int i=0;i<internalClause1.term.size();i++){
					combinedClause.term.add(internalClause1.term.get(i));
				}
				combinedClause.term.add("sub");	
				for (int i=0;i<internalClause2.term.size();i++){
					combinedClause.term.add(internalClause2.term.get(i));
				}
				Box.add(combinedClause.clone());
				combinedClause.term.clear();
				
				for (int i=0;i<internalClause2.term.size();i++){
					combinedClause.term.add(internalClause2.term.get(i));
				}
				combinedClause.term.add("sub");	
				for (int i=0;i<internalClause1.term.size();i++){
					combinedClause.term.add(internalClause1.term.get(i));
				}
				Box.add(combinedClause.clone());
				combinedClause.term.clear();
				internalClause1.term.clear();
				internalClause2.term.clear();
			}
			Box.remove(index);
			index--;
			OperationSymbolMarker = 0;
			return;
		}
		else if (myTerm.indexOf("disjoint")!= myTerm.lastIndexOf("disjoint")){
			OperationSymbolMarker = 0;
			while (myTerm.indexOf("disjoint",OperationSymbolMarker+1)!=-1){
				OperationSymbolMarker = myTerm.indexOf("disjoint",OperationSymbolMarker+1);
				
				if (myTerm.get(OperationSymbolMarker-1)==")"){
					internalIndexMarker1 = findLeftParenthesis(myTerm, OperationSymbolMarker);
					internalIndexMarker2 = OperationSymbolMarker-1;
					while (internalIndexMarker1<=internalIndexMarker2){
						internalClause1.term.add(myTerm.get(internalIndexMarker1));
						internalIndexMarker1++;
					}
				}
				else{
					internalClause1.term.add(myTerm.get(OperationSymbolMarker-1));
				}
				
				if (myTerm.get(OperationSymbolMarker+1)=="("){
					internalIndexMarker2 = findRightParenthesis(myTerm, OperationSymbolMarker);
					internalIndexMarker1 = OperationSymbolMarker+1;
					while (internalIndexMarker1<=internalIndexMarker2){
						internalClause2.term.add(myTerm.get(internalIndexMarker1));
						internalIndexMarker1++;
					}
				}
				else{
					internalClause2.term.add(myTerm.get(OperationSymbolMarker+1));
				}
				
				for (int i=0;i<internalClause1.term.size();i++){
					combinedClause.term.add(internalClause1.term.get(i));
				}
				combinedClause.term.add("disjoint");
				for (int i=0;i<internalClause2.term.size();i++){
					combinedClause.term.add(internalClause2.term.get(i));
				}
				
				Box.add(combinedClause.clone());
				combinedClause.term.clear();
				internalClause1.term.clear();
				internalClause2.term.clear();
			}
			Box.remove(index);
			index--;
			OperationSymbolMarker = 0;
			return;
		}
		else if (myTerm.contains("dis")){
			Vector<Clause> concepts = new Vector<Clause>();
			while (myTerm.indexOf("dis",OperationSymbolMarker+1)!=-1){
				OperationSymbolMarker = myTerm.indexOf("dis",OperationSymbolMarker+1);
				if (myTerm.get(OperationSymbolMarker-1)==")"){
					internalIndexMarker1 = findLeftParenthesis(myTerm, OperationSymbolMarker);
					internalIndexMarker2 = OperationSymbolMarker-1;
					while (internalIndexMarker1<=internalIndexMarker2){
						internalClause1.term.add(myTerm.get(internalIndexMarker1));
						internalIndexMarker1++;
					}
				}
				else{
					internalClause1.term.add(myTerm.get(OperationSymbolMarker-1));
				}
				concepts.add(internalClause1.clone());
				internalClause1.term.clear();
			}
			// After the loop OperationSymbolMarker is the last dis, so its right operand completes
			// the list.
			if (myTerm.get(OperationSymbolMarker+1)=="("){
				internalIndexMarker2 = findRightParenthesis(myTerm, OperationSymbolMarker);
				internalIndexMarker1 = OperationSymbolMarker+1;
				while (internalIndexMarker1<=internalIndexMarker2){
					internalClause1.term.add(myTerm.get(internalIndexMarker1));
					internalIndexMarker1++;
				}
			}
			else{
				internalClause1.term.add(myTerm.get(OperationSymbolMarker+1));
			}
			concepts.add(internalClause1.clone());
			internalClause1.term.clear();
			for (int j=0;j<concepts.size()-1;j++){
				for (int k=j+1;k<concepts.size();k++){ //aus n C1...Cn entstehe die Ai,j
					combinedClause.term.add("(");
					for (int i=0;i<concepts.get(j).term.size();i++){   //Ci hinzufügen
						combinedClause.term.add(concepts.get(j).term.get(i));
					}
					combinedClause.term.add("intersect"); //Cj hinzufügen
					for (int i=0;i<concepts.get(k).term.size();i++){
						combinedClause.term.add(concepts.get(k).term.get(i));
					}
					combinedClause.term.add(")");
					combinedClause.term.add("sub");
					combinedClause.term.add("#Cnothing");
					Box.add(combinedClause.clone());
					combinedClause.term.clear();
				}
			}
			Box.remove(index);
			index--;
			OperationSymbolMarker = 0;
			return;
		}
		else if (myTerm.indexOf("=")!=myTerm.lastIndexOf("=")){
			while (myTerm.indexOf("=",OperationSymbolMarker+1)!=-1){
				OperationSymbolMarker = myTerm.indexOf("=",OperationSymbolMarker+1);
				
				if (myTerm.get(OperationSymbolMarker-1)==")"){
					internalIndexMarker1 = findLeftParenthesis(myTerm, OperationSymbolMarker);
					internalIndexMarker2 = OperationSymbolMarker-1;
					while (internalIndexMarker1<=internalIndexMarker2){
						internalClause1.term.add(myTerm.get(internalIndexMarker1));
						internalIndexMarker1++;
					}
				}
				else{
					internalClause1.term.add(myTerm.get(OperationSymbolMarker-1));
				}
				
				if (myTerm.get(OperationSymbolMarker+1)=="("){
					internalIndexMarker2 = findRightParenthesis(myTerm, OperationSymbolMarker);
					internalIndexMarker1 = OperationSymbolMarker+1;
					while (internalIndexMarker1<=internalIndexMarker2){
						internalClause2.term.add(myTerm.get(internalIndexMarker1));
						internalIndexMarker1++;
					}
				}
				else{
					internalClause2.term.add(myTerm.get(OperationSymbolMarker+1));
				}
				
				for (int i=0;i<internalClause1.term.size();i++){
					combinedClause.term.add(internalClause1.term.get(i));
				}
				combinedClause.term.add("=");	
				for (int i=0;i<internalClause2.term.size();i++){
					combinedClause.term.add(internalClause2.term.get(i));
				}
				Box.add(combinedClause.clone());
				combinedClause.term.clear();
				internalClause1.term.clear();
				internalClause2.term.clear();
			}
			Box.remove(index);
			index--;
			OperationSymbolMarker = 0;
			return;
		}
		else if (myTerm.indexOf("!=")!=myTerm.lastIndexOf("!=")){
			while (myTerm.indexOf("!=",OperationSymbolMarker+1)!=-1){
				OperationSymbolMarker = myTerm.indexOf("!=",OperationSymbolMarker+1);
				
				if (myTerm.get(OperationSymbolMarker-1)==")"){
					internalIndexMarker1 = findLeftParenthesis(myTerm, OperationSymbolMarker);
					internalIndexMarker2 = OperationSymbolMarker-1;
					while (internalIndexMarker1<=internalIndexMarker2){
						internalClause1.term.add(myTerm.get(internalIndexMarker1));
						internalIndexMarker1++;
					}
				}
				else{
					internalClause1.term.add(myTerm.get(OperationSymbolMarker-1));
				}
				
				if (myTerm.get(OperationSymbolMarker+1)=="("){
					internalIndexMarker2 = findRightParenthesis(myTerm, OperationSymbolMarker);
					internalIndexMarker1 = OperationSymbolMarker+1;
					while (internalIndexMarker1<=internalIndexMarker2){
						internalClause2.term.add(myTerm.get(internalIndexMarker1));
						internalIndexMarker1++;
					}
				}
				else{
					internalClause2.term.add(myTerm.get(OperationSymbolMarker+1));
				}
				
				for (int i=0;i<internalClause1.term.size();i++){
					combinedClause.term.add(internalClause1.term.get(i));
				}
				combinedClause.term.add("!=");	
				for (int i=0;i<internalClause2.term.size();i++){
					combinedClause.term.add(internalClause2.term.get(i));
				}
				Box.add(combinedClause.clone());
				combinedClause.term.clear();
				internalClause1.term.clear();
				internalClause2.term.clear();
			}
			Box.remove(index);
			index--;
			OperationSymbolMarker = 0;
			return;
		}
		else if (myTerm.contains("==")){
			OperationSymbolMarker = myTerm.indexOf("==");
			internalIndexMarker1 = OperationSymbolMarker+2;
			if (myTerm.get(internalIndexMarker1) == "("){
				internalIndexMarker2 = findRightParenthesis(myTerm,internalIndexMarker1) +2;
			}
			else{
				internalIndexMarker2 = internalIndexMarker1+2;
			}
			if (myTerm.get(internalIndexMarker2) == "("){
				internalIndexMarker2 = findRightParenthesis(myTerm,internalIndexMarker2);
			}
			while (internalIndexMarker1<=internalIndexMarker2){
				internalClause1.term.add(myTerm.get(internalIndexMarker1));
				internalIndexMarker1++;
			}
			// Inserting ( before == shifts every later index by one, hence the three increments;
			// == then sits at OperationSymbolMarker and becomes <=.
			myTerm.add(OperationSymbolMarker,"(");
			OperationSymbolMarker++;
			internalIndexMarker1++;
			internalIndexMarker2++;
			myTerm.set(OperationSymbolMarker,"<=");
			// After the closing bracket come intersect, a new group with >=, the same number token
			// and the copied role and filler tokens, and a final ).
			myTerm.add(internalIndexMarker2+1,")");
			myTerm.add(internalIndexMarker2+2,"intersect");
			myTerm.add(internalIndexMarker2+3,"(");
			myTerm.add(internalIndexMarker2+4,">=");
			myTerm.add(internalIndexMarker2+5,myTerm.get(OperationSymbolMarker+1));
			internalIndexMarker2 = internalIndexMarker2+6;
			for (int i=0;i<internalClause1.term.size();i++){
				myTerm.add(internalIndexMarker2,internalClause1.term.get(i));
				internalIndexMarker2++;
			}
			myTerm.add(internalIndexMarker2,")");
			combinedClause.term=myTerm;
			Box.add(combinedClause.clone());
			combinedClause.term.clear();
			internalClause1.term.clear();
			internalClause2.term.clear();
			Box.remove(index);
			index--;
			OperationSymbolMarker = 0;
			return;
		}
		else if (myTerm.get(0)=="range" || myTerm.get(0)=="dom"){
			OperationSymbolMarker = myTerm.indexOf(",");
			if (myTerm.get(OperationSymbolMarker+1)=="("){
				internalClause1.term.clear();
				// internalIndexMarker1 counts down from the closing bracket to
				// OperationSymbolMarker+1 with one removal at OperationSymbolMarker+1 per step, so
				// the whole group moves into internalClause1 in order.
				internalIndexMarker1 = findRightParenthesis(myTerm, OperationSymbolMarker);
				while (internalIndexMarker1>=OperationSymbolMarker+1){
					internalClause1.term.add(myTerm.get(OperationSymbolMarker+1));
					myTerm.remove(OperationSymbolMarker+1);
					internalIndexMarker1--;
				}
			
				// Skips numbers present in the input so the new name does not clash; after the
				// increment renamecount is one past the name used, hence renamecount-1 below.
				while (usedXInt.contains(renamecount)){
					renamecount++;
				}
				myTerm.add(OperationSymbolMarker+1,("#Cc"+renamecount));	
				renamecount++;
				combinedClause.term = myTerm;
				// The rewritten clause is re-appended to Box; when revisited, the token after the
				// comma is no longer (, so it stays.
				Box.add(combinedClause.clone());
				Box.remove(index);
				index--;
				combinedClause.term.clear();
				combinedClause.term.add("#Cc"+(renamecount-1));
				combinedClause.term.add("sub");
				for (int i=0;i<internalClause1.term.size();i++){
					combinedClause.term.add(internalClause1.term.get(i));
				}
				TBox.add(combinedClause.clone());
			}
		}	
	}
	
	/**
	 * Returns the index of the ) closing the first ( at or after beginIndex, stepping each time to
	 * whichever of the next ( or next ) comes first and counting both until they balance. For ( a
	 * ( b ) ) from 0 it returns 5. Prints an error and returns -1 when a ) is still needed but
	 * none follows.
	 */
	public int findRightParenthesis(Vector<String> term, int beginIndex){
		int searchIndex = term.indexOf("(",beginIndex);
		int rightIndex=0;
		int left = 1;
		int right = 0;
		while (left!=right){
			if (term.indexOf("(", searchIndex+1)==-1){
				if (term.indexOf(")", searchIndex+1)!=-1){
					rightIndex=term.indexOf(")",searchIndex+1);
					searchIndex=rightIndex;
					right ++;
				}
				else {
					System.out.println("Error: Missing right parenthesis.");
					return -1;
				}
			}
			else {
				// With both brackets ahead, a ) nearer than the next ( closes a level; otherwise
				// the ( opens one.
				if (term.indexOf(")", searchIndex+1)<term.indexOf("(", searchIndex+1)){
					rightIndex=term.indexOf(")",searchIndex+1);
					searchIndex=rightIndex;
					right ++;
				}
				else{
					searchIndex=term.indexOf("(",searchIndex+1);
					left ++;
				}
			}
		}
		return rightIndex;
	}
	/**
	 * Leftward mirror: starting at the last ) at or before endIndex, it steps to whichever of the
	 * previous ) or ( is nearer and returns the ( that balances it. For x ( a ( b ) ) eq with
	 * endIndex 7 it returns 1. Prints an error and returns -1 when no ( remains.
	 */
	public int findLeftParenthesis(Vector<String> term, int endIndex){
		int leftIndex=0;
		int searchIndex = term.lastIndexOf(")", endIndex);
		int left = 0;
		int right = 1;
		while (left!=right){
			if (term.lastIndexOf(")",searchIndex-1)==-1){
				if (term.lastIndexOf("(", searchIndex-1)!=-1){
					leftIndex=term.lastIndexOf("(",searchIndex-1);
					searchIndex=leftIndex;
					left ++;
				}
				else{
					System.out.println("Error: Missing left parenthesis.");
					return -1;
				}
			}
			else{
				// A ) nearer than the previous ( opens another level to close; otherwise the (
				// closes one and is remembered as the candidate result.
				if (term.lastIndexOf(")",searchIndex-1)>term.lastIndexOf("(", searchIndex-1)){
					right ++;
					searchIndex=term.lastIndexOf(")",searchIndex-1);
				}
				else{
					left ++;
					searchIndex= term.lastIndexOf("(",searchIndex-1);
					leftIndex=searchIndex;
				}
			}
		}		
		return leftIndex;
	}
}
