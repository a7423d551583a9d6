/*
 * Calls ServiceServlet.service directly, with request and response objects made by
 * java.lang.reflect.Proxy, so no container is needed. The request proxy answers getMethod with
 * "GET". The response proxy records the content type and hands out an in-memory output stream
 * whose bytes land in body.
 */
package nl.quarara.dwh.session;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The version probe: a GET answers the version as text/xml.
 */
public class ServiceServletTest {

	@Test
	public void getAnswersTheVersion( ) throws Exception {
		final ByteArrayOutputStream body = new ByteArrayOutputStream( );
		// A one-element array so the lambda can record the content type.
		final String[] contentType = new String[1];
		final ServletOutputStream out = new ServletOutputStream( ) {
			@Override
			public boolean isReady( ) {
				return true;
			}

			@Override
			public void setWriteListener( WriteListener listener ) {
			}

			@Override
			public void write( int b ) {
				body.write( b );
			}
		};
		HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance( getClass( ).getClassLoader( ),
				new Class<?>[] { HttpServletRequest.class }, ( proxy, method, args ) -> "getMethod".equals( method.getName( ) ) ? "GET" : null );
		HttpServletResponse response = (HttpServletResponse)Proxy.newProxyInstance( getClass( ).getClassLoader( ),
				new Class<?>[] { HttpServletResponse.class }, ( proxy, method, args ) -> {
					if ( "setContentType".equals( method.getName( ) ) ) {
						contentType[0] = (String)args[0];
					}
					// Every other response method returns null, which the caller ignores for void
					// methods.
					return "getOutputStream".equals( method.getName( ) ) ? out : null;
				} );

		new ServiceServlet( ).service( request, response );

		assertEquals( "text/xml", contentType[0] );
		// The body is exactly the version text, with no XML markup around it.
		assertEquals( "2015.01", body.toString( "UTF-8" ) );
	}
}
