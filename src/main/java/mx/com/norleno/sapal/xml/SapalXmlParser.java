/*
 * Collects weather-station records from SAX XML events into a list of Clima objects. startElement
 * resets the text buffer and starts a new Clima whenever the element's local name contains
 * "EstMet". characters accumulates text, and endElement copies that text into the matching Clima
 * field. Closing an "EstMet" element appends the current record. The list lives in this instance,
 * so records from several parses accumulate. Matching uses localName, which SAX fills only when
 * the parser is namespace-aware.
 */
package mx.com.norleno.sapal.xml;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.sapal.beans.Clima;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SapalXmlParser extends DefaultHandler {
	private Clima clima;
	private List<Clima> listadoClima;
	private StringBuilder content;

	public SapalXmlParser() {
		this.listadoClima = new ArrayList<Clima>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// One element's text can arrive in several calls, so the chunks are appended rather than
		// replacing earlier ones.
		content.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Names are matched exactly and case-sensitively; unmatched elements are ignored.
		if (localName.equals("Nombre"))
			clima.setNombre(content.toString());
		else if (localName.equals("Abreviatura"))
			clima.setAbreviatura(content.toString());
		else if (localName.equals("FechaOperacion"))
			clima.setFecha(content.toString());
		else if (localName.equals("Longitud"))
			clima.setLongitud(content.toString());
		else if (localName.equals("Latitud"))
			clima.setLatitud(content.toString());
		else if (localName.equals("Altitud"))
			clima.setAltitud(content.toString());
		else if (localName.equals("DireccionViento1"))
			clima.setDireccionViento(content.toString());
		else if (localName.equals("VelocidadVientoMax1")) {
			clima.setVelocidadVientoMax(content.toString());
		} else if (localName.equals("VelocidadViento1"))
			clima.setVelocidadViento(content.toString());
		else if (localName.equals("TemperaturaAire1"))
			clima.setTemperaturaAire(content.toString());
		else if (localName.equals("TemperaturaMaxima1"))
			clima.setTemperaturaMaxima(content.toString());
		else if (localName.equals("IntensidadDeLluvia1"))
			clima.setIntensidadLluvia(content.toString());
		else if (localName.equals("PrecipitacionAcumulada1"))
			clima.setPrecipitacionAcumulada(content.toString());
		else if (localName.equals("PrecipitacionMaxima1"))
			clima.setPrecipitacionMaxima(content.toString());
		else if (localName.equals("FechaPrecipitacionMaxima1"))
			clima.setFechaPrecipitacionMaxima(content.toString());
		else if (localName.equals("LluviaAnual1")) {
			clima.setLluviaAnual(content.toString());
		} else if (localName.equals("RadiacionSolar1"))
			clima.setRadiacionSolar(content.toString());
		else if (localName.equals("HumedadRelativa1"))
			clima.setHumedadRelativa(content.toString());
		else if (localName.equals("PresionBarometrica1"))
			clima.setPresionBarometrica(content.toString());
		else if (localName.indexOf("EstMet") != -1) {
			// closing a station element completes the current record
			listadoClima.add(clima);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// A fresh buffer per start tag means endElement sees only text written since the most
		// recent opening tag.
		content = new StringBuilder();
		// This is a substring test, so names such as "EstMet" or "EstMetList" both begin a new
		// record.
		if (localName.indexOf("EstMet") != -1) {
			clima = new Clima();
		}
	}

	public List<Clima> getListadoClima() {
		// Returns the handler's own list, so later parses with this handler keep adding to it.
		return listadoClima;
	}

	public void setListadoClima(List<Clima> listadoClima) {
		// Records from later station elements are added to the list passed in here.
		this.listadoClima = listadoClima;
	}

}
