package reader;

import dataRepresentation.Clause;
import dataRepresentation.KnowledgeBase;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.function.Function;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.*;

/**
 * Reads an OWL ontology with the OWL API and turns each logical axiom into a token clause of the
 * ABox, TBox or RBox. The fixed tokens are string literals, because the pipeline compares tokens
 * with ==. An axiom that uses anything the pipeline cannot take becomes "Fail" and its text.
 */
public class OwlReader
{

	boolean shortnames = true;

	public OwlReader()
	{
	}

	public KnowledgeBase readOwl(File input, boolean shortnames)
	{
		this.shortnames = shortnames;
		KnowledgeBase base = new KnowledgeBase();
		OWLOntology ontology;
		try
		{
			ontology = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(input);
		}
		catch (OWLOntologyCreationException e)
		{
			System.out.println("Error: Could not parse input file " + input + ".");
			return base;
		}
		// Sorted, since the OWL API's own order changes from run to run, and with it the fresh names.
		for (OWLAxiom axiom : ontology.logicalAxioms().sorted().toList())
		{
			try
			{
				read(axiom, base);
			}
			catch (IllegalArgumentException e)
			{
				add(base.TBox, tokens("Fail", axiom.toString()));
			}
		}
		return base;
	}

	void read(OWLAxiom axiom, KnowledgeBase base)
	{
		if (axiom instanceof OWLSubClassOfAxiom a)
		{
			add(base.TBox, join(concepts(List.of(a.getSubClass(), a.getSuperClass())), "sub"));
		}
		else if (axiom instanceof OWLEquivalentClassesAxiom a)
		{
			add(base.TBox, join(concepts(a.getOperandsAsList()), "eq"));
		}
		else if (axiom instanceof OWLDisjointClassesAxiom a)
		{
			add(base.TBox, join(concepts(a.getOperandsAsList()), "dis"));
		}
		else if (axiom instanceof OWLObjectPropertyDomainAxiom a)
		{
			add(base.TBox, restrict("dom", a.getProperty(), a.getDomain()));
		}
		else if (axiom instanceof OWLObjectPropertyRangeAxiom a)
		{
			add(base.TBox, restrict("range", a.getProperty(), a.getRange()));
		}
		else if (axiom instanceof OWLSubObjectPropertyOfAxiom a)
		{
			add(base.RBox, join(List.of(role(a.getSubProperty()), role(a.getSuperProperty())), "Osub"));
		}
		else if (axiom instanceof OWLEquivalentObjectPropertiesAxiom a)
		{
			add(base.RBox, join(parts(a.getOperandsAsList(), this::role), "Oeq"));
		}
		else if (axiom instanceof OWLInverseObjectPropertiesAxiom a)
		{
			add(base.RBox, join(List.of(role(a.getFirstProperty()), role(a.getSecondProperty().getInverseProperty())), "Oeq"));
		}
		else if (axiom instanceof OWLSymmetricObjectPropertyAxiom a)
		{
			add(base.RBox, join(List.of(role(a.getProperty()), role(a.getProperty().getInverseProperty())), "Osub"));
		}
		else if (axiom instanceof OWLDisjointObjectPropertiesAxiom a)
		{
			pairs(base.RBox, parts(a.getOperandsAsList(), this::role), "Odis");
		}
		else if (axiom instanceof OWLFunctionalObjectPropertyAxiom a)
		{
			add(base.RBox, characteristic("Tfunct", a.getProperty()));
		}
		else if (axiom instanceof OWLInverseFunctionalObjectPropertyAxiom a)
		{
			add(base.RBox, characteristic("Tfunct", a.getProperty().getInverseProperty()));
		}
		else if (axiom instanceof OWLTransitiveObjectPropertyAxiom a)
		{
			add(base.RBox, characteristic("trans", a.getProperty()));
		}
		else if (axiom instanceof OWLClassAssertionAxiom a)
		{
			Vector<String> t = operand(concept(a.getClassExpression().getNNF()));
			t.addAll(tokens("(", individual(a.getIndividual()), ")"));
			add(base.ABox, t);
		}
		else if (axiom instanceof OWLObjectPropertyAssertionAxiom a)
		{
			Vector<String> t = role(a.getProperty());
			t.addAll(tokens("(", individual(a.getSubject()), ",", individual(a.getObject()), ")"));
			add(base.ABox, t);
		}
		else if (axiom instanceof OWLSameIndividualAxiom a)
		{
			add(base.ABox, join(parts(a.getOperandsAsList(), i -> tokens(individual(i))), "="));
		}
		else if (axiom instanceof OWLDifferentIndividualsAxiom a)
		{
			pairs(base.ABox, parts(a.getOperandsAsList(), i -> tokens(individual(i))), "!=");
		}
		else if (axiom instanceof SWRLRule a)
		{
			// One clause per head atom: the body atoms joined by ",", then "-:", then the head atom.
			Vector<Vector<String>> body = new Vector<Vector<String>>();
			for (SWRLAtom atom : a.bodyList())
			{
				body.add(atom(atom, false));
			}
			for (SWRLAtom atom : a.headList())
			{
				Vector<String> t = join(body, ",");
				t.add("-:");
				t.addAll(atom(atom, true));
				add(base.ABox, t);
			}
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * A class atom "#CA ( x )" or a role atom "#RR ( x , y )". An inverse role atom is "( inverse (
	 * #RR ) ( x , y ) )" in the head and "#RR ( y , x )" in the body.
	 */
	Vector<String> atom(SWRLAtom atom, boolean head)
	{
		if (atom instanceof SWRLClassAtom c && c.getPredicate().isOWLClass())
		{
			Vector<String> t = concept(c.getPredicate());
			t.addAll(tokens("(", argument(c.getArgument()), ")"));
			return t;
		}
		if (atom instanceof SWRLObjectPropertyAtom r)
		{
			Vector<String> t = role(r.getPredicate());
			String x = argument(r.getFirstArgument());
			String y = argument(r.getSecondArgument());
			if (t.size() == 1)
			{
				t.addAll(tokens("(", x, ",", y, ")"));
			}
			else if (head)
			{
				t.remove(t.size() - 1);
				t.addAll(tokens("(", x, ",", y, ")", ")"));
			}
			else
			{
				t = tokens(t.get(3), "(", y, ",", x, ")");
			}
			return t;
		}
		throw new IllegalArgumentException();
	}

	String argument(SWRLArgument argument)
	{
		if (argument instanceof SWRLVariable v)
		{
			return "#V" + shortName(v.getIRI());
		}
		if (argument instanceof SWRLIndividualArgument i)
		{
			return individual(i.getIndividual());
		}
		throw new IllegalArgumentException();
	}

	Vector<String> concept(OWLClassExpression c)
	{
		Vector<String> t = new Vector<String>();
		if (c.isOWLThing())
		{
			t.add("#Cthing");
		}
		else if (c.isOWLNothing())
		{
			t.add("#Cnothing");
		}
		else if (c instanceof OWLClass k)
		{
			t.add("#C" + name(k.getIRI()));
		}
		else if (c instanceof OWLObjectIntersectionOf k)
		{
			t = join(concepts(k.getOperandsAsList()), "intersect");
		}
		else if (c instanceof OWLObjectUnionOf k)
		{
			t = join(concepts(k.getOperandsAsList()), "union");
		}
		else if (c instanceof OWLObjectComplementOf k)
		{
			t.add("-");
			t.add("(");
			t.addAll(concept(k.getOperand()));
			t.add(")");
		}
		else if (c instanceof OWLQuantifiedObjectRestriction k)
		{
			switch (c.getClassExpressionType())
			{
				case OBJECT_SOME_VALUES_FROM :
					t.add("some");
					break;
				case OBJECT_ALL_VALUES_FROM :
					t.add("all");
					break;
				case OBJECT_MIN_CARDINALITY :
					t.add(">=");
					break;
				case OBJECT_MAX_CARDINALITY :
					t.add("<=");
					break;
				default :
					t.add("==");
			}
			if (c instanceof OWLObjectCardinalityRestriction n) {t.add("#N" + n.getCardinality());}
			t.addAll(role(k.getProperty()));
			t.add(".");
			t.addAll(operand(concept(k.getFiller())));
		}
		else
		{
			throw new IllegalArgumentException();
		}
		return t;
	}

	/**
	 * A named role is one token; an inverse one is "( inverse ( #RR ) )", double inverses removed.
	 */
	Vector<String> role(OWLObjectPropertyExpression r)
	{
		r = r.getSimplified();
		OWLObjectProperty p = r.getNamedProperty();
		String name = p.isOWLTopObjectProperty() ? "#Rtop" : p.isOWLBottomObjectProperty() ? "#Rbottom" : "#R" + name(p.getIRI());
		if (r.isAnonymous())
		{
			return tokens("(", "inverse", "(", name, ")", ")");
		}
		return tokens(name);
	}

	String individual(OWLIndividual i)
	{
		if (i.isAnonymous())
		{
			throw new IllegalArgumentException();
		}
		return "#I" + name(i.asOWLNamedIndividual().getIRI());
	}

	/**
	 * The whole IRI, or with shortnames its short name.
	 */
	String name(IRI iri)
	{
		return shortnames ? shortName(iri) : iri.toString();
	}

	/**
	 * The part of the IRI after its last "#" or "/".
	 */
	String shortName(IRI iri)
	{
		String s = iri.toString();
		return s.substring(Math.max(s.lastIndexOf('#'), s.lastIndexOf('/')) + 1);
	}

	/**
	 * The tokens of each element, in order.
	 */
	<T> Vector<Vector<String>> parts(List<T> list, Function<T, Vector<String>> tokens)
	{
		Vector<Vector<String>> parts = new Vector<Vector<String>>();
		for (T element : list) {parts.add(tokens.apply(element));}
		return parts;
	}

	Vector<Vector<String>> concepts(List<OWLClassExpression> list)
	{
		return parts(list, c -> operand(concept(c)));
	}

	/**
	 * "dom ( R , C )" or "range ( R , C )".
	 */
	Vector<String> restrict(String kind, OWLObjectPropertyExpression r, OWLClassExpression c)
	{
		Vector<String> t = tokens(kind, "(");
		t.addAll(role(r));
		t.add(",");
		t.addAll(operand(concept(c)));
		t.add(")");
		return t;
	}

	/**
	 * "Tfunct ( #RR )", "trans ( #RR )", or with an inverse role "trans ( inverse ( #RR ) )".
	 */
	Vector<String> characteristic(String kind, OWLObjectPropertyExpression r)
	{
		Vector<String> t = role(r);
		if (t.size() == 1)
		{
			t = tokens("(", t.get(0), ")");
		}
		t.add(0, kind);
		return t;
	}

	/**
	 * The parts joined by the operator.
	 */
	Vector<String> join(List<Vector<String>> parts, String operator)
	{
		Vector<String> t = new Vector<String>();
		for (int i = 0; i < parts.size(); i++)
		{
			if (i > 0) {t.add(operator);}
			t.addAll(parts.get(i));
		}
		return t;
	}

	/**
	 * One clause "X operator Y" for every pair of the parts.
	 */
	void pairs(Vector<Clause> box, List<Vector<String>> parts, String operator)
	{
		for (int i = 0; i < parts.size(); i++)
		{
			for (int j = i + 1; j < parts.size(); j++)
			{
				add(box, join(List.of(parts.get(i), parts.get(j)), operator));
			}
		}
	}

	/**
	 * A concept of more than one token in parentheses; a single token stays bare.
	 */
	Vector<String> operand(Vector<String> part)
	{
		if (part.size() > 1)
		{
			part.add(0, "(");
			part.add(")");
		}
		return part;
	}

	Vector<String> tokens(String... tokens)
	{
		return new Vector<String>(List.of(tokens));
	}

	void add(Vector<Clause> box, Vector<String> tokens)
	{
		Clause clause = new Clause();
		clause.term = tokens;
		box.add(clause);
	}

}
