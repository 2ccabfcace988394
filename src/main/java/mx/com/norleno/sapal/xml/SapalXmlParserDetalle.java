package mx.com.norleno.sapal.xml;

import mx.com.norleno.sapal.beans.Clima;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lee las lecturas del día de una estación y guarda en su Clima la
 * temperatura mínima del día y la lluvia anual de la última lectura.
 */
public class SapalXmlParserDetalle extends DefaultHandler {
	private Clima clima;
	private StringBuilder content;
	private String temperaturaMinima;
	private double minima;
	private String lluviaAnual;

	public SapalXmlParserDetalle(Clima clima) {
		this.clima = clima;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		content.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		content = new StringBuilder();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("TemperaturaAire1")) {
			double temperatura = Double.parseDouble(content.toString().replace(",", ""));
			if (temperaturaMinima == null || temperatura < minima) {
				minima = temperatura;
				temperaturaMinima = content.toString();
			}
		} else if (localName.equals("LluviaAnual1")) {
			lluviaAnual = content.toString();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// Sin lecturas en el día los valores del Clima quedan como estaban
		if (temperaturaMinima != null) {
			clima.setTemperaturaMinima(temperaturaMinima);
		}
		if (lluviaAnual != null) {
			clima.setPrecipitacionAnual(lluviaAnual);
		}
	}
}
