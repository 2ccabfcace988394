/*
 * Holds one weather-station reading, mostly as raw strings, plus values that are worked out when
 * coordinates and solar radiation are set. setLongitud and setLatitud turn degrees-minutes-seconds
 * text into decimal degrees and store a longitude time correction and the latitude in radians.
 * setRadiacionSolar compares the measured radiation with a clear-sky value for the current clock
 * time to pick a cloudiness level and icon, so longitude, latitude and abbreviation must already
 * be set. Static lookups map the station abbreviation to a display name, polygon, elevation and
 * coordinate pair. Several getters strip commas and reformat numbers, falling back to a fixed
 * string when parsing fails.
 */
package mx.com.norleno.sapal.beans;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.com.norleno.sapal.R;

public class Clima implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nombre;
	private String abreviatura;
	private String fecha;
	private BigDecimal longitud;
	private BigDecimal latitud;
	/**
	 * Keeps the coordinate text exactly as it was given, next to the decimal value parsed from it.
	 */
	private String longitudOriginal;
	private String latitudOriginal;
	private String altitud;
	private String direccionViento;
	private String velocidadVientoMax;
	private String velocidadViento;
	private String temperaturaAire;
	private String temperaturaMaxima;
	private String temperaturaMinima;
	private String intensidadLluvia;
	private String precipitacionAcumulada;
	private String precipitacionMaxima;
	private String fechaPrecipitacionMaxima;
	private String lluviaAnual;
	private String precipitacionAnual;
	private String radiacionSolar;
	private String humedadRelativa;
	private String presionBarometrica;
	// PRECALCULADOS
	private int consecutivoDia;
	/**
	 * Offset in hours, derived in setLongitud and added to clock time to get local solar time.
	 */
	private double correccionLongitud;
	private double latitudRadian;
	/**
	 * Android resource ids, a string and a drawable, chosen by determinarNivelNubosidad.
	 */
	private int tipoNubosidad;
	private int iconoNubosidad;

	/**
	 * Converts a coordinate in degrees-minutes-seconds to decimal degrees.
	 *
	 * @param dms
	 *            A coordinate in dms
	 * @return The coordinate in dd
	 */
	protected BigDecimal dms2dd(String dms) {
		// Expects digits, a separator, digits, a separator, seconds with an optional decimal part,
		// and at least one trailing non-digit. For example, "101°40'30.5\"" gives 101 + 0.666667 +
		// 0.008472 = 101.675139.
		Pattern pattern = Pattern
				.compile("(\\d+)(\\D+)(\\d+)(\\D+)(\\d+(\\.\\d+)*)(\\D+)");
		Matcher matcher = pattern.matcher(dms);
		try {
			if (matcher.matches()) {
				BigDecimal degrees = new BigDecimal(matcher.group(1));
				BigDecimal minutes = new BigDecimal(matcher.group(3));
				BigDecimal seconds = new BigDecimal(matcher.group(5));
				minutes = minutes.divide(BigDecimal.valueOf(60), 6,
						RoundingMode.HALF_UP);
				seconds = seconds.divide(BigDecimal.valueOf(3600), 6,
						RoundingMode.HALF_UP);
				return degrees.add(minutes).add(seconds);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			Log.e("Sapal", exp.getMessage(), exp);
		}

		// Returned when the text does not match or parsing fails; the hemisphere suffix is never
		// read, so the result is never negative.
		return BigDecimal.ZERO;
	}

	/**
	 * Returns 1 when the date falls strictly between the last Sundays of April and October of its
	 * own year, otherwise 0; the result is subtracted as an hour offset.
	 */
	private int isSummerDaytime(Date date) {
		Date start = getLastSundayOfApril(date);
		Date end = getLastSundayOfOctober(date);
		int summer = 0;
		if (date.after(start) && date.before(end))
			summer = 1;

		return summer;
	}

	private Date getLastSundayOfApril(Date date) {
		// The calendar starts from the given date, so year and time of day carry over to the
		// computed Sunday.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK_IN_MONTH -1 selects the last one.
		cal.set(Calendar.MONTH, Calendar.APRIL);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
		return cal.getTime();
	}

	private Date getLastSundayOfOctober(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.MONTH, Calendar.OCTOBER);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
		return cal.getTime();
	}

	private void determinarNivelNubosidad() {
		Date spot = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(spot);
		// Wall-clock time in decimal hours; for example, 14:30 gives 14.5.
		float spotTime = calendar.get(Calendar.HOUR_OF_DAY);
		spotTime = spotTime + (calendar.get(Calendar.MINUTE) / 60f);
		consecutivoDia = calendar.get(Calendar.DAY_OF_YEAR);
		// The day of the year mapped onto one full turn in radians, used by the distance,
		// declination and equation-of-time terms below.
		double dayAngle = (2 * Math.PI * consecutivoDia) / 365;
		// CÁLCULO DE VARIABLES COMÚNES
		double rEsDis = 1.00 + 0.033 * Math.cos(dayAngle);
		double declination = 0.40928 * Math.sin(dayAngle - 1.39);
		// CÁLCULO DEL ÁNGULO DE MARCHA SOLAR (ms)
		double eqTime = -7.655 * Math.sin(dayAngle) + 9.873
				* (Math.sin((2 * dayAngle) + 3.588));
		// La corrección por fecha queda anulada
		double tcEfectiva = 0.0 * eqTime;
		// HORA SOLAR LOCAL
		double localSolar = spotTime + correccionLongitud
				- isSummerDaytime(spot);
		localSolar += tcEfectiva;
		// Hora angular
		double weAngle = Math.PI * ((localSolar / 12) - 1);
		// RADIACIÓN SOLAR EXTRATERRESTRE
		double ron = (1367 * rEsDis)
				* ((Math.sin(latitudRadian) * Math.sin(declination)) + (Math
						.cos(latitudRadian) * Math.cos(declination) * Math
						.cos(weAngle)));
		// RADIACIÓN DÍA DESPEJADO, POR ELEVACIÓN
		double ro = (0.75 + (2e-05 * getElevacion(this))) * ron;
		// CÁLCULO DE NUBOSIDAD
		double nubosidadRad = Double.valueOf(radiacionSolar.replaceAll(",", ""))
				/ ro;
		// Linear rescale of the measured-to-clear-sky ratio. For example, a ratio of 0.75 gives
		// 0.6625, which falls in the nivel4 band.
		double nubosidad = (nubosidadRad * 1.35) - 0.35;
		boolean esNoche = false;
		// Night is decided by wall-clock hours only (up to 7 or from 18 on) and selects the climan
		// icons.
		if (spotTime <= 7 || spotTime >= 18)
			esNoche = true;

		if (nubosidad < 0.42) {
			tipoNubosidad = R.string.nivel1;
			iconoNubosidad = esNoche ? R.drawable.climan01 : R.drawable.clima01;
		} else if (nubosidad >= 0.42 && nubosidad < 0.54) {
			tipoNubosidad = R.string.nivel2;
			iconoNubosidad = esNoche ? R.drawable.climan02 : R.drawable.clima02;
		} else if (nubosidad >= 0.54 && nubosidad < 0.66) {
			tipoNubosidad = R.string.nivel3;
			iconoNubosidad = esNoche ? R.drawable.climan03 : R.drawable.clima03;
		} else if (nubosidad >= 0.66 && nubosidad < 0.78) {
			tipoNubosidad = R.string.nivel4;
			iconoNubosidad = esNoche ? R.drawable.climan04 : R.drawable.clima04;
		} else if (nubosidad >= 0.78 && nubosidad < 0.9) {
			tipoNubosidad = R.string.nivel5;
			iconoNubosidad = esNoche ? R.drawable.climan05 : R.drawable.clima05;
		} else if (nubosidad >= 0.90) {
			tipoNubosidad = R.string.nivel6;
			// The top level uses the same icon by day and by night.
			iconoNubosidad = R.drawable.clima06;
		} 
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getAbreviatura() {
		return abreviatura;
	}

	public void setAbreviatura(String abreviatura) {
		this.abreviatura = abreviatura;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public BigDecimal getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = dms2dd(longitud);
		this.longitudOriginal = longitud;
		// Equals (longitude - 99) / 15 hours. For example, 101.675139 gives about 0.178 hours,
		// roughly 10.7 minutes.
		correccionLongitud = (-99 - this.longitud.doubleValue() * -1) / 15;
	}

	public BigDecimal getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = dms2dd(latitud);
		this.latitudOriginal = latitud;
		// Must be set before setRadiacionSolar, because the cloudiness formula reads
		// latitudRadian.
		latitudRadian = Math.toRadians(this.latitud.doubleValue());
	}

	public String getLongitudOriginal() {
		return longitudOriginal;
	}

	public void setLongitudOriginal(String longitudOriginal) {
		this.longitudOriginal = longitudOriginal;
	}

	public String getLatitudOriginal() {
		return latitudOriginal;
	}

	public void setLatitudOriginal(String latitudOriginal) {
		this.latitudOriginal = latitudOriginal;
	}

	public String getAltitud() {
		return altitud;
	}

	public void setAltitud(String altitud) {
		this.altitud = altitud;
	}

	public String getDireccionViento() {
		return direccionViento;
	}

	public void setDireccionViento(String direccionViento) {
		this.direccionViento = direccionViento;
	}

	public String getVelocidadVientoMax() {
		return velocidadVientoMax;
	}

	public void setVelocidadVientoMax(String velocidadVientoMax) {
		this.velocidadVientoMax = velocidadVientoMax;
	}

	public String getVelocidadViento() {
		// Rounds to a whole number with DecimalFormat's default half-even rule, so "1,234.6" gives
		// "1235" and "2.5" gives "2". A null or unparsable value gives "0".
		String s = "0";
		try {
			double velViento = Double.parseDouble(velocidadViento.replaceAll(
					",", ""));
			DecimalFormat df = new DecimalFormat("#",
					new DecimalFormatSymbols(new Locale("en", "us")));
			s = df.format(velViento) ;
		} catch (Exception e) {
		}
		return s;
	}

	public void setVelocidadViento(String velocidadViento) {
		this.velocidadViento = velocidadViento;
	}

	public String getTemperaturaAire() {
		// Keeps at most one decimal, and the en-US symbols fix the separator as a dot. For
		// example, 23.46 gives "23.5" and 20.0 gives "20".
		String s = "0.0";
		try {
			double tempAire = Double.parseDouble(temperaturaAire.replaceAll(
					",", ""));
			DecimalFormat df = new DecimalFormat("#.#",
					new DecimalFormatSymbols(new Locale("en", "us")));
			s = df.format(tempAire);
		} catch (Exception e) {
		}
		return s;
	}

	public void setTemperaturaAire(String temperaturaAire) {
		this.temperaturaAire = temperaturaAire;
	}

	public String getTemperaturaMaxima() {
		return temperaturaMaxima;
	}

	public void setTemperaturaMaxima(String temperaturaMaxima) {
		this.temperaturaMaxima = temperaturaMaxima;
	}

	public String getTemperaturaMinima() {
		return temperaturaMinima;
	}

	public void setTemperaturaMinima(String temperaturaMinima) {
		this.temperaturaMinima = temperaturaMinima;
	}

	public String getIntensidadLluvia() {
		return intensidadLluvia;
	}

	public void setIntensidadLluvia(String intensidadLluvia) {
		this.intensidadLluvia = intensidadLluvia;
	}

	public String getPrecipitacionAcumulada() {
		return precipitacionAcumulada;
	}

	public void setPrecipitacionAcumulada(String precipitacionAcumulada) {
		this.precipitacionAcumulada = precipitacionAcumulada;
	}

	public String getPrecipitacionMaxima() {
		return precipitacionMaxima;
	}

	public void setPrecipitacionMaxima(String precipitacionMaxima) {
		this.precipitacionMaxima = precipitacionMaxima;
	}

	public String getFechaPrecipitacionMaxima() {
		return fechaPrecipitacionMaxima;
	}

	public void setFechaPrecipitacionMaxima(String fechaPrecipitacionMaxima) {
		this.fechaPrecipitacionMaxima = fechaPrecipitacionMaxima;
	}

	public String getLluviaAnual() {
		return lluviaAnual;
	}

	public void setLluviaAnual(String lluviaAnual) {
		this.lluviaAnual = lluviaAnual;
	}

	public String getPrecipitacionAnual() {
		return precipitacionAnual;
	}

	public void setPrecipitacionAnual(String precipitacionAnual) {
		this.precipitacionAnual = precipitacionAnual;
	}

	public String getRadiacionSolar() {
		// Same formatting as the temperature getter; this one returns the reformatted value, not
		// the raw field read by the cloudiness step.
		String s = "0.0";
		try {
			double radSolar = Double.parseDouble(radiacionSolar.replaceAll(
					",", ""));
			DecimalFormat df = new DecimalFormat("#.#",
					new DecimalFormatSymbols(new Locale("en", "us")));
			s = df.format(radSolar);
		} catch (Exception e) {
		}
		return s;
	}

	public void setRadiacionSolar(String radiacionSolar) {
		this.radiacionSolar = radiacionSolar;
		// Recomputes cloudiness on every call using the current clock, so the result depends on
		// when this setter runs.
		determinarNivelNubosidad();
	}

	public String getHumedadRelativa() {
		return humedadRelativa;
	}

	public void setHumedadRelativa(String humedadRelativa) {
		this.humedadRelativa = humedadRelativa;
	}

	public String getPresionBarometrica() {
		return presionBarometrica;
	}

	public void setPresionBarometrica(String presionBarometrica) {
		this.presionBarometrica = presionBarometrica;
	}

	public LatLng getPosition() {
		// The positive decimal longitude from dms2dd is negated, which places the point in the
		// western hemisphere.
		return new LatLng(latitud.doubleValue(), longitud.doubleValue() * -1);
	}

	public String getSnippetClima() {
		// Uses the formatted temperature but the raw annual-rain string.
		StringBuilder builder = new StringBuilder();
		builder.append("Temp: ").append(getTemperaturaAire()).append("  °C")
				.append("\n");
		builder.append("PA Anual: ").append(getLluviaAnual())
				.append("  mm").append("\n");
		return builder.toString();
	}

	public String getTipoImagen() {
		return "soleado";
	}

	/**
	 * A null abbreviation throws on equals; any abbreviation not listed falls back to the station
	 * name. EstMetAmalias and EstMetTurbioStaR share one label.
	 */
	public static String getNombreOficial(Clima clima) {
		String sArea = clima.getAbreviatura();
		if (sArea.equals("EstMetAmalias"))// MAPA DE ESTACIONES METEOROLOGICAS
		{
			return "Sur-poniente";
		} else if (sArea.equals("EstMetColombia")) {
			return "Centro";
		} else if (sArea.equals("EstMetElPalote")) {
			return "Norte";
		} else if (sArea.equals("EstMetJerez")) {
			return "Sur-oriente";
		} else if (sArea.equals("EstMetMaravillas")) {
			return "Nor-oriente";
		} else if (sArea.equals("EstMetPiedrero")) {
			return "Poniente";
		} else if (sArea.equals("EstMetMuraPBombeo")) {
			return "Sur";
		} else if (sArea.equals("EstMetTurbioStaR")) {
			return "Sur-poniente";
		} else if (sArea.equals("EstMetVillasDeSanJuan")) {
			return "Oriente";
		} else
			return clima.getNombre();
	}

	/**
	 * "León" and unlisted abbreviations both return an empty array.
	 */
	public static double[] obtenerPoligonoPorEstacion(Clima clima) {
		String sArea = clima.getAbreviatura();
		if (sArea.equals("EstMetAmalias"))// MAPA DE ESTACIONES METEOROLOGICAS
		{
			return PolygonConstants.poligono1;
		} else if (sArea.equals("EstMetColombia")) {
			return PolygonConstants.poligonoCentroIzquierdo;
		} else if (sArea.equals("EstMetElPalote")) {
			return PolygonConstants.poligono3;
		} else if (sArea.equals("EstMetJerez")) {
			return PolygonConstants.poligonoCentroDerecho;
		} else if (sArea.equals("EstMetMaravillas")) {
			return PolygonConstants.poligono4;
		} else if (sArea.equals("EstMetPiedrero")) {
			return PolygonConstants.poligono2;
		} else if (sArea.equals("EstMetMuraPBombeo")) {
			return PolygonConstants.poligono6;
		} else if (sArea.equals("EstMetTurbioStaR")) {
			return PolygonConstants.poligono7;
		} else if (sArea.equals("EstMetVillasDeSanJuan")) {
			return PolygonConstants.poligono5;
		} else if (sArea.equals("León")) {
			return new double[] {};
		} else {
			return new double[] {};
		}
	}

	/**
	 * Station elevations are written as offsets from 1834; unlisted abbreviations return 0.
	 */
	public static int getElevacion(Clima clima) {
		String sArea = clima.getAbreviatura();
		if (sArea.equals("EstMetAmalias"))// MAPA DE ESTACIONES METEOROLOGICAS
		{
			return 1834 + 4;
		} else if (sArea.equals("EstMetColombia")) {
			return 1834 + 14;
		} else if (sArea.equals("EstMetElPalote")) {
			return 1834;
		} else if (sArea.equals("EstMetJerez")) {
			return 1834 + 13;
		} else if (sArea.equals("EstMetMaravillas")) {
			return 1834 - 4;
		} else if (sArea.equals("EstMetPiedrero")) {
			return 1834 + 150;
		} else if (sArea.equals("EstMetMuraPBombeo")) {
			return 1834 - 47;
		} else if (sArea.equals("EstMetTurbioStaR")) {
			return 1834 - 59;
		} else if (sArea.equals("EstMetVillasDeSanJuan")) {
			return 1834 + 0;
		} else if (sArea.equals("León")) {
			return 1834 + 7;
		} else {
			return 0;
		}
	}

	/**
	 * "León" and unlisted abbreviations reuse the EstMetColombia pair.
	 */
	public static int[] getCoordenadasProvisionales(Clima clima) {
		String sArea = clima.getAbreviatura();
		if (sArea.equals("EstMetAmalias"))// MAPA DE ESTACIONES
											// METEOROLOGICAS
			return new int[] { 147, 347 };
		else if (sArea.equals("EstMetColombia"))
			return new int[] { 258, 267 };
		else if (sArea.equals("EstMetElPalote"))
			return new int[] { 268, 127 };
		else if (sArea.equals("EstMetJerez"))
			return new int[] { 419, 382 };
		else if (sArea.equals("EstMetMaravillas"))
			return new int[] { 383, 148 };
		else if (sArea.equals("EstMetPiedrero"))
			return new int[] { 160, 270 };
		else if (sArea.equals("EstMetMuraPBombeo"))
			return new int[] { 275, 467 };
		else if (sArea.equals("EstMetTurbioStaR"))
			return new int[] { 144, 447 };
		else if (sArea.equals("EstMetVillasDeSanJuan"))
			return new int[] { 539, 384 };
		else if (sArea.equals("León"))
			return new int[] { 258, 267 };
		else
			return new int[] { 258, 267 };
	}
	
	public int getIconoNubosidad() {
		return iconoNubosidad;
	}

	public int getTipoNubosidad() {
		return tipoNubosidad;
	}

	/**
	 * Maps degrees to a quadrant label with a trailing space, so 135 gives "Sureste ". Values of
	 * 360 or more give "Noroeste", negatives give "Noreste", and NaN falls through to "".
	 */
	public static String determinarDireccion(double cantidad) {
		if (cantidad < 90)
			return "Noreste ";
		if (cantidad >= 90 && cantidad < 180)
			return "Sureste ";
		if (cantidad >= 180 && cantidad < 270)
			return "Suroeste ";
		if (cantidad >= 270)
			return "Noroeste ";
		return "";
	}
}
