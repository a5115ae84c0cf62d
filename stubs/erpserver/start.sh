#!/bin/bash
# Stands in for the company's ERP server: starts Firebird, creates the ERP database and starts erpserver.ErpServer.
#
#   start.sh CLASSPATH [PORT]   starts the server in the background (default port 8181 on 127.0.0.1);
#                               CLASSPATH holds the compiled erpserver classes, org.json and jaybird
#   start.sh stop               stops the server this script started (by the process id it wrote)
#
# Settings (environment): ERP_DB database file (default /var/lib/firebird/3.0/data/erp.fdb; its folder is given to
# the firebird user), ERP_HOST (127.0.0.1), ERP_PID (pid file, default /tmp/erpserver.pid), ERP_LOG (server output,
# default /tmp/erpserver.log). Installs nothing: Firebird 3 (firebird3.0-server, firebird3.0-utils) must be there.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
DB=${ERP_DB:-/var/lib/firebird/3.0/data/erp.fdb}
PID_FILE=${ERP_PID:-/tmp/erpserver.pid}
LOG=${ERP_LOG:-/tmp/erpserver.log}

if [ "$1" = "stop" ]; then
	[ -f "$PID_FILE" ] || { echo "erpserver: no pid file $PID_FILE"; exit 0; }
	PID=$(cat "$PID_FILE")
	kill "$PID" 2>/dev/null || true
	i=0
	while kill -0 "$PID" 2>/dev/null && [ $i -lt 50 ]; do i=$((i + 1)); sleep 0.2; done
	rm -f "$PID_FILE"
	echo "erpserver: stopped $PID"
	exit 0
fi

CP=${1:?usage: start.sh CLASSPATH [PORT] | start.sh stop}
PORT=${2:-8181}

porta_aberta() { (exec 3<>"/dev/tcp/$1/$2") 2>/dev/null; }

# Firebird: started by its guardian as the firebird user when nothing answers on 3050
if ! porta_aberta 127.0.0.1 3050; then
	su -s /bin/sh firebird -c '/usr/sbin/fbguard -daemon -forever'
	i=0
	until porta_aberta 127.0.0.1 3050; do
		i=$((i + 1)); [ $i -lt 60 ] || { echo "erpserver: Firebird did not start"; exit 1; }
		sleep 0.5
	done
fi

# SYSDBA password written by the package (ISC_USER / ISC_PASSWORD)
. /etc/firebird/3.0/SYSDBA.password
export ISC_USER ISC_PASSWORD

# Database: created from erp.sql when its file is missing
if [ ! -f "$DB" ]; then
	mkdir -p "$(dirname "$DB")"
	chown firebird:firebird "$(dirname "$DB")"
	SCRIPT=$(mktemp)
	{ echo "CREATE DATABASE 'localhost:$DB' USER '$ISC_USER' PASSWORD '$ISC_PASSWORD' DEFAULT CHARACTER SET UTF8;"
	  cat "$DIR/erp.sql"; } > "$SCRIPT"
	chmod 644 "$SCRIPT"
	if ! isql-fb -q -b -i "$SCRIPT"; then rm -f "$SCRIPT"; echo "erpserver: database script failed"; exit 1; fi
	rm -f "$SCRIPT"
fi

# Java server in the background; its pid goes to PID_FILE
java -cp "$CP" \
	-Derp.host="${ERP_HOST:-127.0.0.1}" -Derp.porta="$PORT" \
	-Derp.banco="jdbc:firebird://localhost:3050/$DB?charSet=UTF-8" \
	erpserver.ErpServer > "$LOG" 2>&1 &
echo $! > "$PID_FILE"

i=0
until porta_aberta "${ERP_HOST:-127.0.0.1}" "$PORT"; do
	i=$((i + 1))
	if [ $i -ge 60 ] || ! kill -0 "$(cat "$PID_FILE")" 2>/dev/null; then
		echo "erpserver: server did not start, see $LOG"; exit 1
	fi
	sleep 0.5
done
echo "erpserver: listening on ${ERP_HOST:-127.0.0.1}:$PORT (pid $(cat "$PID_FILE"))"
