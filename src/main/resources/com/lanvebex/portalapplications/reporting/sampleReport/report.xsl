<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the XML of report_XML into an HTML page that lists the objects. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/Report">
		<html>
			<head>
				<title><xsl:value-of select="Parameter[@Keyword='Title']/@Value"/></title>
			</head>
			<body>
				<h1><xsl:value-of select="Parameter[@Keyword='Title']/@Value"/></h1>
				<table border="1" cellpadding="4">
					<tr><th>Driver</th><th>Type</th><th>Environment</th><th>Ident</th><th>Name</th><th>Attributes</th></tr>
					<xsl:for-each select="Object">
						<tr>
							<td><xsl:value-of select="@Driver"/></td>
							<td><xsl:value-of select="@Type"/></td>
							<td><xsl:value-of select="@Env"/></td>
							<td><xsl:value-of select="@Ident"/></td>
							<td><xsl:value-of select="@Name"/></td>
							<td>
								<xsl:for-each select="Attribute">
									<xsl:value-of select="@Name"/> = <xsl:value-of select="@Value"/><br/>
								</xsl:for-each>
							</td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
